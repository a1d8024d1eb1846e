/*
 * Draws the target-tree end of each binding line as a level stub from the tree's left edge to just
 * before the target item's image, and marks lines that have no source item with a small circle.
 */
package com.tibco.xml.mapperui.lines;

import com.tibco.xml.mappermodel.primary.TargetNode;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TargetTreeLinePainter extends BaseLinePainter {

	public TargetTreeLinePainter(BindingLinesDude dude, Tree tree) {
		super(dude, tree);
	}

	// ==========================================================
	// base class overrides
	@Override
	protected void drawLineSegments(GC gc, BindingLine line) {
		if (line.mSkipTargetSide) {
			return;
		}
		TreeItem targetItem = line.mTargetAnchorItem;
		TargetNode treeNode = (TargetNode) targetItem.getData();
		if (treeNode == null) {
			return;
		}
		TreeItem sourceItem = line.mSourceAnchorItem;
		// Items with children stop 18 pixels before the image and others stop 4 pixels before it,
		// so with an image x of 60 a parent's stub ends at x 42.
		int inset = treeNode.getChildCount() > 0 ? 18 : 4;
		Rectangle r = targetItem.getBounds();
		int x1, y1;
		if (sourceItem == null) {
			x1 = 5;
			y1 = r.y + r.height / 2;
			int x0 = targetItem.getImageBounds(0).x - inset;
			gc.drawLine(x1, y1, x0, y1);
			gc.drawOval(x1 - 2, y1 - 2, 4, 4);
		} else {
			x1 = 0;
			y1 = r.y + r.height / 2;
			int x0 = targetItem.getImageBounds(0).x - inset;
			gc.drawLine(x1, y1, x0, y1);
		}
	}
}
