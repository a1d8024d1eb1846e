/*
 * Draws the source-tree side of binding lines and lets the user drag the boundary between the
 * source tree and a neighbouring canvas to resize that canvas. The tree's paintBackground measures
 * the tree width, canvas size and scroll offset into fields and asks the canvas to repaint. An
 * anonymous painter on the canvas reads those same fields to draw the drag guide and the
 * connectors. Mouse listeners on both controls convert positions into tree coordinates, start a
 * drag near the divider and move it. Ending the drag sets the canvas width hint and lays out the
 * parent again.
 */
package com.tibco.xml.mapperui.lines;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SourceTreeLinePainter extends BaseLinePainter {

	private Tree tree;
	private Canvas canvas;
	private GridData layoutData;

	/**
	 * Shared by all instances, and set on the tree or canvas whenever the pointer is over the
	 * divider or a drag is running.
	 */
	private static final Cursor resizeCursor = new Cursor(null, 13);

	/**
	 * True within three pixels either side of treeWidth, inclusive, so with treeWidth 200 any x
	 * from 197 to 203 counts. x must be in tree coordinates, which is why canvas events are
	 * converted first.
	 */
	public boolean isNearCrossBox(int x) {
		int divider = treeWidth;
		if (x >= divider - 3 && x <= divider + 3) {
			return true;
		} else {
			return false;
		}
	}

	public SourceTreeLinePainter(BindingLinesDude dude, Tree tree, Canvas canvas) {
		super(dude, tree);
		this.tree = tree;
		this.canvas = canvas;
		// Requires the canvas to carry GridData, because endDrag changes its widthHint.
		layoutData = (GridData) this.canvas.getLayoutData();

		// Not stored, since this painter shares this instance's fields. Its guide line is drawn at
		// dividerX - treeWidth because canvas x 0 lies at treeWidth in tree coordinates.
		new BaseLinePainter(dude, canvas) {

			@Override
			protected void paintBackground(GC gc) {
				if (dragging) {
					gc.setForeground(lineColor);
					int lineX = dividerX - treeWidth;
					gc.drawLine(lineX, 0, lineX, canvasHeight);
				}
			}

			@Override
			protected void drawLineSegments(GC gc, BindingLine line) {
				drawConnector(gc, line);
			}
		};

		this.tree.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				startDrag(e.x);
			}

			public void mouseUp(MouseEvent e) {
				if (dragging) {
					endDrag();
				}
			}
		});

		this.canvas.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Converts through display coordinates so that startDrag and isNearCrossBox test
				// the same tree-relative x as the tree's own listener.
				Point p = canvas.toDisplay(e.x, e.y);
				p = SourceTreeLinePainter.this.tree.toControl(p);
				startDrag(p.x);
			}

			public void mouseUp(MouseEvent e) {
				if (dragging) {
					endDrag();
				}
			}
		});

		this.tree.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				if (!dragging) {
					return;
				}
				// Leaving the tree across its left edge ends the drag; the canvas listener does
				// the same at its right edge.
				if (e.x < 10) {
					endDrag();
				}
			}
		});

		this.canvas.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseExit(MouseEvent e) {
				if (!dragging) {
					return;
				}
				if (e.x > canvasWidth - 10) {
					endDrag();
				}
			}
		});

		this.tree.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (dragging) {
					// A position beyond both controls ends the drag instead of being clamped; a
					// position in range is clamped further by moveDivider.
					if (e.x >= 0 && e.x <= treeWidth + canvasWidth) {
						moveDivider(e.x);
						SourceTreeLinePainter.this.tree.setCursor(resizeCursor);
						return;
					} else {
						endDrag();
					}
				}
				else if (isNearCrossBox(e.x)) {
					SourceTreeLinePainter.this.tree.setCursor(resizeCursor);
				}
				else {
					SourceTreeLinePainter.this.tree.setCursor(null);
				}
			}
		});

		this.canvas.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				if (dragging) {
					if (e.x <= canvasWidth && e.x >= -treeWidth) {
						// Shifts canvas x by treeWidth into tree coordinates, the inverse of the
						// lineX that moveDivider computes.
						moveDivider(treeWidth + e.x);
						SourceTreeLinePainter.this.canvas.setCursor(resizeCursor);
						return;
					} else {
						endDrag();
					}
				}
				else {
					Point p = canvas.toDisplay(e.x, e.y);
					p = SourceTreeLinePainter.this.tree.toControl(p);
					if (isNearCrossBox(p.x)) {
						SourceTreeLinePainter.this.canvas.setCursor(resizeCursor);
					}
					else {
						SourceTreeLinePainter.this.canvas.setCursor(null);
					}
				}
			}
		});

		this.tree.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				disposeColors();
			}
		});
	}

	private Color backgroundColor;
	private Color lineColor;
	private RGB lastBackgroundRgb;
	private boolean dragging;
	private int dividerX;
	private int treeWidth;
	private int canvasWidth;
	private int canvasHeight;
	private int scrollOffset;
	private int visibleBottom;

	private void startDrag(int x) {
		if (isNearCrossBox(x)) {
			dragging = true;
			dividerX = x;
		}
	}

	/**
	 * Invalidates the 3-pixel strip at the old position on both controls, clamps the new x to 20
	 * pixels from either outer end, then invalidates the new strip. With treeWidth 200 and
	 * canvasWidth 50, x 240 becomes 230, which is drawn at canvas x 30.
	 */
	private void moveDivider(int x) {
		int lineX = dividerX - treeWidth;
		canvas.redraw(lineX, 0, 3, canvasHeight, true);
		tree.redraw(dividerX, 0, 3, canvasHeight, true);
		dividerX = x;
		if (dividerX < 20) {
			dividerX = 20;
		}
		if (dividerX > treeWidth + canvasWidth - 20) {
			dividerX = treeWidth + canvasWidth - 20;
		}
		lineX = dividerX - treeWidth;
		canvas.redraw(lineX, 0, 3, canvasHeight, true);
		tree.redraw(dividerX, 0, 3, canvasHeight, true);
	}

	private void endDrag() {
		dragging = false;
		// The canvas grows by how far the divider moved left of the tree's edge: treeWidth 200,
		// canvasWidth 50 and dividerX 150 give a hint of 100, while moving right shrinks it.
		layoutData.widthHint = canvasWidth + (treeWidth - dividerX);
		canvas.getParent().layout();
	}

	/**
	 * Runs on the canvas. Both centers are shifted by scrollOffset, and the target center is
	 * mapped from its own tree into this tree's coordinates. If neither end lies inside the canvas
	 * height, nothing is drawn. If only the source does, a 5-pixel stub slants 7 pixels toward the
	 * target. If only the target does, a short slanted tick plus a 4-pixel tail reaches the right
	 * edge. Otherwise a line crosses to 4 pixels short of the right edge and a level tail finishes
	 * it.
	 */
	private void drawConnector(GC gc, BindingLine line) {
		TreeItem sourceItem = line.mSourceAnchorItem;
		if (sourceItem == null) {
			return;
		}

		Rectangle r = sourceItem.getBounds();
		int y0 = r.y + r.height / 2 - scrollOffset;
		TreeItem parentItem = line.mTargetAnchorItem;
		r = parentItem.getBounds();
		int x1 = canvasWidth;
		int y1 = r.y + r.height / 2 - scrollOffset;
		Point p = parentItem.getParent().toDisplay(x1, y1);
		p = tree.toControl(p);
		y1 = p.y;
		boolean parentYIsGood = y1 > 0 && y1 < canvasHeight;
		boolean sourceYIsGood = y0 > 0 && y0 < canvasHeight;
		if (!sourceYIsGood && !parentYIsGood) {
			return;
		}
		if (sourceYIsGood && !parentYIsGood) {
			gc.drawLine(0, y0, 5, y0 + (y1 < y0 ? -7 : 7));
		} else if (parentYIsGood && !sourceYIsGood) {
			gc.drawLine(canvasWidth - 4, y1, canvasWidth - 8, y1 + (y0 < y1 ? -6 : 6));
			gc.drawLine(canvasWidth - 4, y1, canvasWidth, y1);
		} else {
			gc.drawLine(0, y0, canvasWidth - 4, y1);
			gc.drawLine(canvasWidth - 4, y1, canvasWidth, y1);
		}
	}

	@Override
	protected void paintBackground(GC gc) {
		// Asks the canvas to repaint so that its painter sees the measurements refreshed below.
		canvas.redraw();
		updateColors();
		Rectangle treeBounds = tree.getBounds();
		treeWidth = tree.getParent().getSize().x - treeBounds.x;
		Point p = canvas.getSize();
		canvasWidth = p.x;
		canvasHeight = p.y;
		// The tree's negative y within its parent is the scroll amount, and the visible band is
		// taken to be canvasHeight tall from there.
		scrollOffset = -treeBounds.y;
		visibleBottom = scrollOffset + canvasHeight;
		gc.setForeground(lineColor);
		if (dragging) {
			gc.drawLine(dividerX, 0, dividerX, canvasHeight);
		} else {
			gc.drawLine(treeWidth - 1, 0, treeWidth - 1, canvasHeight);
		}
	}

	// Derives slightly darker background and line colors from the
	// background color of the tree.
	private void updateColors() {
		RGB rgb = tree.getBackground().getRGB();
		// Rebuilds the colors only when the tree background changes, disposing the old ones first.
		// Example: a background of 240,240,240 gives a canvas of 230,230,230 and lines of
		// 210,210,210, and no channel goes below 0.
		if (rgb.equals(lastBackgroundRgb)) {
			return;
		}
		lastBackgroundRgb = rgb;
		disposeColors();
		int backgroundM = 10;
		int red = Math.max(rgb.red - backgroundM, 0);
		int green = Math.max(rgb.green - backgroundM, 0);
		int blue = Math.max(rgb.blue - backgroundM, 0);
		backgroundColor = new Color(tree.getDisplay(), red, green, blue);
		canvas.setBackground(backgroundColor);

		int lineM = 30;
		red = Math.max(rgb.red - lineM, 0);
		green = Math.max(rgb.green - lineM, 0);
		blue = Math.max(rgb.blue - lineM, 0);
		lineColor = new Color(tree.getDisplay(), red, green, blue);
	}

	public void disposeColors() {
		if (backgroundColor != null) {
			backgroundColor.dispose();
			backgroundColor = null;
		}
		if (lineColor != null) {
			lineColor.dispose();
			lineColor = null;
		}
	}

	// ==========================================================
	// base class overrides
	@Override
	protected void drawLineSegments(GC gc, BindingLine line) {
		// Draws, in tree coordinates, a level line from 6 pixels right of the source item's bounds
		// to the divider at treeWidth. It is drawn only when the item's center lies inside the
		// visible band and the label ends before the divider.
		TreeItem sourceItem = line.mSourceAnchorItem;
		if (sourceItem == null) {
			return;
		}
		Rectangle r = sourceItem.getBounds();
		int x0 = r.x + r.width + 6;
		int y = r.y + r.height / 2;
		int x1 = treeWidth;
		boolean yIsGood = y > scrollOffset && y < visibleBottom;
		if (yIsGood && x1 > x0) {
			gc.drawLine(x0, y, x1, y);
		}
	}
}
