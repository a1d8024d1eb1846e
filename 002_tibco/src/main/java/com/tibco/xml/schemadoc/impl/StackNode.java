/*
 * Lays child nodes out in a row or a column with border padding and a fixed gap, placing each
 * across the stack by the alignment fraction. Sizes are recomputed from the children on every
 * getDesiredWidth or getDesiredHeight call, which also stores the layout context that setPosition
 * later reuses. setPosition relies on both sizes having been measured and then positions each
 * child in list order; render simply renders the children.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.schemadoc.ListNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/** Stacks nodes horizontally or vertically, placing each across the stack
 * by the given alignment fraction.
 */
class StackNode implements ListNode {
    private boolean horizontal;
    private int padding;    // border space
    private int gap;        // between items

    public StackNode(final boolean horizontal, final int padding, final int gap,
            final double alignment, final DiagramNode connectionPoint) {
        this.horizontal = horizontal;
        this.padding = padding;
        this.gap = gap;
        // Stored as stretch: 0 aligns children to the top or left edge, 1 to the bottom or right
        // edge, and 0.5 centres them.
        stretch = alignment;
        connectionNode = connectionPoint;
    }

    public void prependNode(final DiagramNode child) {
        if (child == this) throw new IllegalArgumentException("Cannot add self to node");
        children.add(0, child);
    }

    public void addNode(final DiagramNode child) {
        if (child == this) throw new IllegalArgumentException("Cannot add self to node");
        children.add(child);
    }

    public int getListCount() {
        return children.size();
    }

    public DiagramNode getNodeAt(final int index) {
        return (DiagramNode) children.get(index);
    }

    public void setConnectionNode(final DiagramNode connectionNode) {
        this.connectionNode = connectionNode;
    }

    /**
     * Uses the explicit connection node when one is set, else the first child of a horizontal
     * stack; a vertical stack with no connection node returns (0, 0), not its own position.
     */
    public Point getConnectionPoint() {
        if (connectionNode != null) {
            return connectionNode.getConnectionPoint();
        }
        if (horizontal && children.size() > 0) {
            Point conn = ((DiagramNode) children.get(0)).getConnectionPoint();
            return conn;
        }
        return new Point();
    }

    public int getDesiredHeight(final DiagramLayoutContext context) {
        // Kept for setPosition, which has no context parameter of its own.
        layoutContext = context;
        if (horizontal) {
            size.y = maxExtent(false);
        } else {
            size.y = totalExtent(false);
        }
        return size.y;
    }

    public int getPositionX() {
        return position.x;
    }

    public void setPosition(final int x, final int y) {
        // assumes getWidth/height already been called.
        position.x = x;
        position.y = y;

        Iterator iter = children.iterator();
        Point pen = new Point(x+padding, y + padding);

        Point nodePos = new Point(pen);
        int padding2 = padding*2; // for borders both sides
        while (iter.hasNext()) {
            DiagramNode node = (DiagramNode) iter.next();

            if (horizontal) {
                // Spare room across the stack times stretch. Example: height 50, padding 5, child
                // height 20 and stretch 0.5 give (50 - 10 - 20) * 0.5 = 10, so the child sits at y
                // + 15.
                nodePos.y = pen.y + (int)((size.y - padding2 - node.getDesiredHeight(layoutContext))*stretch);
                node.setPosition(nodePos.x, nodePos.y);

                // Children advance by their width plus gap; the gap after the last child lies
                // outside the measured extent.
                nodePos.x += node.getDesiredWidth(layoutContext) + gap;
            } else {
                nodePos.x = pen.x + (int)((size.x - padding2 - node.getDesiredWidth(layoutContext))*stretch);
                node.setPosition(nodePos.x, nodePos.y);
                
                nodePos.y += node.getDesiredHeight(layoutContext) + gap;

            }
        }
    }

    public int getPositionY() {
        return position.y;
    }

    public int getDesiredWidth(final DiagramLayoutContext context) {
        layoutContext = context;
        if (horizontal) {
            size.x = totalExtent(true);
        } else {
            size.x = maxExtent(true);
        }
        return size.x;
    }

    public void render(final SvgDraw draw) {
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            final DiagramNode node = (DiagramNode) iter.next();
            node.render(draw);
        }
    }

    private int maxExtent(final boolean horiz) {
        int maxWidth = 0;

        for (Iterator iter = children.iterator(); iter.hasNext();) {
            DiagramNode node = (DiagramNode) iter.next();
            int width = horiz ? node.getDesiredWidth(layoutContext) : node.getDesiredHeight(layoutContext);
            maxWidth = Math.max(maxWidth, width);
        }
        // Cross-axis size is the largest child plus padding on both sides, or just 2 * padding
        // with no children.
        return maxWidth + padding*2;
    }

    private int totalExtent(final boolean horiz) {
        int total = 0;
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            DiagramNode node = (DiagramNode) iter.next();
            int width = horiz ? node.getDesiredWidth(layoutContext) : node.getDesiredHeight(layoutContext);
            total += width;
        }
        // Gaps go only between children: widths 10, 20 and 30 with gap 4 and padding 2 give 60 + 8
        // + 4 = 72. With no children this term is 2 * padding minus gap.
        total += ((children.size()-1)*gap + padding*2);
        return total;
    }


    private Point size = new Point();
    private Point position = new Point();
    private double stretch;
    private DiagramNode connectionNode;     // if non-null, returns position.

    private DiagramLayoutContext layoutContext;
    private ArrayList children = new ArrayList();
}
