/*
 * Draws a fixed horizontal line in a schema diagram, 12 pixels wide and 0 pixels high. Layout asks
 * for its size, setPosition stores the left end, and render draws a two-point polyline under the
 * "connector" style from that point to 12 pixels right of it.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;

/**
 * Draws a short horizontal connector line starting at its position.
 */
class ConnectorNode2 implements DiagramNode {
    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getDesiredHeight(com.tibco.xml.schemadoc.DiagramLayoutContext)
     */
    public int getDesiredHeight(DiagramLayoutContext ctx) {
        return 0;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getDesiredWidth(com.tibco.xml.schemadoc.DiagramLayoutContext)
     */
    public int getDesiredWidth(DiagramLayoutContext ctx) {
        return 12;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#setPosition(int, int)
     */
    public void setPosition(int x, int y) {
        position.x = x;
        position.y = y;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getConnectionPoint()
     */
    public Point getConnectionPoint() {
        // Returns the stored Point itself rather than a copy, so a caller holding it sees every
        // later setPosition change.
        return position;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#render(com.tibco.xml.svg.SvgDraw)
     */
    public void render(SvgDraw svgDraw) {
        svgDraw.startPoly();
        svgDraw.addPolyPoint(position);
        // The 12-pixel x offset matches the width reported by getDesiredWidth, so the two must be
        // changed together.
        svgDraw.addPolyPoint(new Point(position.x + 12, position.y));
        svgDraw.addPoly(true, "connector");
    }

    private Point position = new Point();
}
