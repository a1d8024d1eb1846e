/*
 * Paints binding lines onto a canvas control through a paint listener that the constructor
 * registers. On each paint it first lets the BindingLinesDude apply any pending refresh, then
 * draws either every binding line or only the selected ones, depending on a preference. Subclasses
 * supply drawLineSegments and may override paintBackground. paintLine sets colour, dash style and
 * width around the subclass call and puts them back afterwards.
 */
package com.tibco.xml.mapperui.lines;

import java.util.ArrayList;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

abstract public class BaseLinePainter {

    /**
     * Used for lines that have a collapsed end point; those lines are also drawn dashed.
     */
    private final static Color collapsedLineColor = new Color(null,14, 192, 101);
    private final static Color normalLineColor = new Color(null,23, 176, 206);
    /**
     * Pixel width for selected lines; other lines keep the GC's current width.
     */
    private static final int selectedLineWidth = 3;

    private BindingLinesDude bindingLinesDude;
    private boolean linesVisible;


    /**
     * Lines start visible; setLinesVisible(false) makes the listener skip painting entirely,
     * including paintBackground.
     */
    protected BaseLinePainter(BindingLinesDude bindingLines, Control canvas) {
        bindingLinesDude = bindingLines;
        linesVisible = true;

        canvas.addPaintListener(new PaintListener() {
            @Override
			public void paintControl(final PaintEvent event) {
                if (linesVisible) {
                    paintAllLines(event.gc);
                }
            }
        });
    }

    private void paintAllLines(final GC gc) {
    	// The preference is read on every paint, so toggling it takes effect at the next repaint;
    	// when true, only the selected lines are drawn.
    	boolean multipleBindingLines = InstanceScope.INSTANCE.getNode("com.tibco.xml.mapperui.preferences").getBoolean("mapperDrawBindingLineOption", false);
        // Must run before the lines are fetched so that a refresh flagged by a tree expand or
        // collapse rebuilds the list that is about to be drawn.
        bindingLinesDude.checkForBindingLineRefresh();

        gc.setAntialias(SWT.ON);
        paintBackground(gc);

        ArrayList<BindingLine> bindingLines = bindingLinesDude.getBindingLines();
        if(multipleBindingLines)
        	bindingLines = bindingLinesDude.getSelectedBindingLines();
        
        // Draw all the binding lines connecting the source and target.
        for (final BindingLine bindingLine : bindingLines) {
            // Stop drawing if an anchor item has been invalidated.
            if (!bindingLine.isValid()) {
                // This is a break, not a continue, so every line after the first invalid one is
                // also left undrawn in this paint.
                break;
            }
            paintLine(gc, bindingLine);
        }
    }

    protected void paintBackground(final GC gc) {
        // base class does nothing
    }

    private void paintLine(final GC gc, final BindingLine bindingLine) {
        // -1 means the width was not changed, so it is restored only when a selected line set it.
        int w = -1;
        final Color oldColour = gc.getForeground();
        final int lineStyle = gc.getLineStyle();

	    Color lineColor = normalLineColor;
        if (bindingLine.hasCollapsedEndPoint()) {
            lineColor = collapsedLineColor;
            gc.setLineStyle(SWT.LINE_DASH);
        }

        gc.setForeground(lineColor);
        if (bindingLine.mSelected) {
            w = gc.getLineWidth();
            gc.setLineWidth(selectedLineWidth);
        }

        drawLineSegments(gc, bindingLine);

        // Colour and line style are put back only when the previous foreground was non-null; width
        // is restored on its own below.
        if (oldColour != null) {
            gc.setForeground(oldColour);
            gc.setLineStyle(lineStyle);
        }
        if (w >= 0) {
            gc.setLineWidth(w);
        }
    }

    /**
     * Called with the GC already set up for colour, style and width; implementations only draw the
     * geometry.
     */
    abstract protected void drawLineSegments(GC gc, BindingLine bindingLine);

    public void setLinesVisible(boolean visible) {
        linesVisible = visible;
    }

    public boolean getLinesVisible() {
        return linesVisible;
    }
}
