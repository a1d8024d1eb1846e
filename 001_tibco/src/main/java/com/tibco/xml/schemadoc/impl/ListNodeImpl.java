/*
 * Stacks child nodes in a single row or column with padding round them and a fixed gap between
 * them. Width and height are recomputed on every call: along the main axis the children's sizes
 * are summed, across it the largest is taken. Each call stores the layout context, which
 * setPosition later uses together with those sizes to place children. Across the main axis each
 * child is shifted by a fraction, scale, of its spare room.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.schemadoc.ListNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Renders a list of items horizontally or vertically - supports prepending
 * and appending of items.
 */
class ListNodeImpl
    implements ListNode {

    public void setConnectionNode(DiagramNode connectionNode) {
        this.connectionNode = connectionNode;
    }

    public Point getConnectionPoint() {

        // See if we can get the connection point from a connection
        // subnode if specified
        if (this.connectionNode != null)
        {
            // An explicit connection node, if set, overrides the default point.
            return this.connectionNode.getConnectionPoint();
        }
        else
        {
            // Horizontal lists connect through their first child; vertical or empty lists fall
            // back to the point (0, 0).
            if (horizontal && children.size() > 0)
            {
                return ((DiagramNode) children.get(0)).getConnectionPoint();
            }
            else
            {
                return new Point();
            }
        }
    }

    public int getDesiredHeight(DiagramLayoutContext layoutContext) {
        // The context is kept for setPosition, and the height is recomputed each time rather than
        // cached.
        this.layoutContext = layoutContext;
        if (horizontal)
        {
            size.y = computeMaxExtent(false);
        }
        else
        {
            size.y = computeTotalExtent(false);
        }
        return size.y;
    }

    public int getXPosition() {
        return this.position.x;
    }

    public void setPosition(int x, int y) {
        this.position.x = x;
        this.position.y = y;

        Iterator nodeIter = children.iterator();
        // Children start inside the padding, and each child moves the running point along the main
        // axis by its size plus the gap.
        Point startPoint = new Point(x + padding, y + padding);
        Point runningPoint = new Point(startPoint);
        int twoPadding = padding * 2;
        while (nodeIter.hasNext())
        {
            DiagramNode nextNode = (DiagramNode) nodeIter.next();
            if (horizontal)
            {
                // Example: list height 40, padding 5 and a child height 20 leave 10 px spare;
                // scale 0.5 puts the child 5 px below the padded top, so 0 aligns to the top and 1
                // to the bottom.
                runningPoint.y = startPoint.y
                    + (int) ((size.y - twoPadding - nextNode.getDesiredHeight(layoutContext)) * this.scale);
                
                nextNode.setPosition(runningPoint.x, runningPoint.y);
                runningPoint.x += nextNode.getDesiredWidth(layoutContext) + gap;
            }
            else
            {
                // The same spare-room rule applies horizontally for vertical lists, using the
                // width stored by getDesiredWidth.
                runningPoint.x = startPoint.x
                    + (int) ((size.x - twoPadding - nextNode.getDesiredWidth(layoutContext)) * this.scale);

                nextNode.setPosition(runningPoint.x, runningPoint.y);
                runningPoint.y += nextNode.getDesiredHeight(layoutContext) + gap;
            }
        }
    }

    public int getYPosition() {
        return this.position.y;
    }

    public int getDesiredWidth(DiagramLayoutContext layoutContext) {
        this.layoutContext = layoutContext;
        if (horizontal)
        {
            size.x = computeTotalExtent(true);
        }
        else
        {
            size.x = computeMaxExtent(true);
        }
        return size.x;
    }

    public void render(SvgDraw svgDraw) {
        Iterator iter = children.iterator();
        while (iter.hasNext())
        {
            ((DiagramNode) iter.next()).render(svgDraw);
        }
    }

    private int computeMaxExtent(boolean doWidth)
    {
        Iterator nodeIter = children.iterator();
        int maxWidth = 0;
        while (nodeIter.hasNext())
        {
            DiagramNode nextNode = (DiagramNode) nodeIter.next();
            maxWidth = Math.max(maxWidth,
                                (doWidth)
                                    ? nextNode.getDesiredWidth(this.layoutContext)
                                    : nextNode.getDesiredHeight(this.layoutContext));
        }
        // Example: child widths 30 and 50 with padding 4 give 50 + 8 = 58.
        return maxWidth + this.padding * 2;
    }

    private int computeTotalExtent(boolean doWidth)
    {
        Iterator nodeIter = children.iterator();
        int totalWidth = 0;
        while (nodeIter.hasNext())
        {
            DiagramNode nextNode = (DiagramNode) nodeIter.next();
            totalWidth += (doWidth)
                            ? nextNode.getDesiredWidth(layoutContext)
                            : nextNode.getDesiredHeight(this.layoutContext);
        }
        // Example: child widths 30 and 50, gap 6 and padding 4 give 80 + 6 + 8 = 94.
        return totalWidth + (children.size() - 1) * gap + padding * 2;
    }

    /**
     * Create a new List node
     * @param horizontal
     * @param padding
     * @param gap
     * @param scale
     * @param connectionNode
     */
    public ListNodeImpl(boolean horizontal,
                        int padding, int gap, double scale, DiagramNode connectionNode) {

        this.horizontal = horizontal;
        this.padding = padding;
        this.gap = gap;
        // Scale is the fraction of cross-axis spare room put before each child in setPosition.
        this.scale = scale;
        this.connectionNode = connectionNode;
    }

    /**
     * ListNode interface method
     */
    public void prependNode(DiagramNode diagramNode) {
      if (diagramNode == this)
      {
        throw new IllegalArgumentException("Cannot add self to node");
      }
      this.children.add(0, diagramNode);
    }

    /**
     * ListNode interface method
     */
    public void addNode(DiagramNode diagramNode) {
      if (diagramNode == this)
      {
        throw new IllegalArgumentException("Cannot add self to node");
      }
      this.children.add(diagramNode);
    }

    /**
     * ListNode interface method
     */
    public int getListCount() {
        return this.children.size();
    }

    /**
     * ListNode interface method
     */
    public DiagramNode getNodeAt(int i) {
        return (DiagramNode) this.children.get(i);
    }

    private boolean horizontal;
    private int padding;
    private int gap;
    private Point size = new Point();
    private Point position = new Point();
    private double scale;
    
    private DiagramNode connectionNode;
    private DiagramLayoutContext layoutContext;
    
    private ArrayList children = new ArrayList();
}
