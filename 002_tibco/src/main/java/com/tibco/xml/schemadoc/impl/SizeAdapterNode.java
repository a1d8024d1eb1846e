/*
 * Gives layout a width and a height without drawing anything. The values are either fixed at
 * construction or borrowed lazily, one node supplying the width and another the height. Each
 * dimension is fetched once and cached; setPosition is ignored and render draws nothing.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;

/**
 * Invisible node whose size is either fixed or taken from other nodes.
 */
class SizeAdapterNode implements DiagramNode {

    public SizeAdapterNode(DiagramNode widthNode, DiagramNode heightNode) {
        this.widthNode = widthNode;
        this.heightNode = heightNode;
    }

    /**
     * Fixed sizes. A negative value counts as unknown and resolves to 0, because no source nodes
     * are set.
     */
    public SizeAdapterNode(int width, int height) {
        size.x = width;
        size.y = height;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getDesiredHeight(com.tibco.xml.schemadoc.DiagramLayoutContext)
     */
    public int getDesiredHeight(DiagramLayoutContext ctx) {
        // Negative means not resolved yet. The first call asks heightNode and keeps its answer, so
        // later changes in that node are not seen here.
        if (size.y < 0) { // don't have value yet
            if (heightNode != null) {
                size.y = heightNode.getDesiredHeight(ctx);
            } else {
                size.y = 0;
            }
        }
        return size.y;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getDesiredWidth(com.tibco.xml.schemadoc.DiagramLayoutContext)
     */
    public int getDesiredWidth(DiagramLayoutContext ctx) {
        if (size.x < 0) { // don't have value yet
            if (widthNode != null) {
                size.x = widthNode.getDesiredWidth(ctx);
            } else {
                size.x = 0;
            }
        }
        return size.x;
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#getConnectionPoint()
     */
    public Point getConnectionPoint() {
        // Always returns a fresh origin point, because this node keeps no position.
        return new Point();
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#setPosition(int, int)
     */
    public void setPosition(int x, int y) {
    }

    /**
     * @see com.tibco.xml.schemadoc.DiagramNode#render(com.tibco.xml.svg.SvgDraw)
     */
    public void render(SvgDraw svgDraw) {
    }

    private Point size = new Point(-1, -1);

    private DiagramNode widthNode;

    private DiagramNode heightNode;

}
