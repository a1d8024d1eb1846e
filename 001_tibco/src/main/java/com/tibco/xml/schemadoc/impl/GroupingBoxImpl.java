/*
 * Lays out a set of nodes in rows of at most four inside a rounded box. On first measurement the
 * nodes are sorted by width and dealt alternately from the narrowest and widest end into rows,
 * which fixes each node's x offset in its row; the box size is the widest row and the summed row
 * heights, plus margins and gaps. setPosition then places each row's nodes at a shared y, and
 * render draws the box followed by every node.
 */
package com.tibco.xml.schemadoc.impl;

import com.tibco.xml.schemadoc.DiagramLayoutContext;
import com.tibco.xml.schemadoc.DiagramNode;
import com.tibco.xml.schemadoc.ListNode;
import com.tibco.xml.svg.SvgDraw;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * A list node that renders a grouping box around a set of attributes.
 * Items rendered in rows of 4 so that they take up less
 * space - keeps model much more compact
 */
class GroupingBoxImpl
    implements ListNode
{
    /** 4 items used per-row */
    static public final int ROW_ITEM_COUNT = 4;

    /** Inner class representing a column layout structure */
    static private class NodeSlot
    {
        /**
         * The offset is the node's x distance from the row's left edge, gaps included.
         */
        public DiagramNode node;
        public int offset;
    }

    /** Inner class representing a row layout structure */
    static private class Row
    {
        /**
         * A row holds at most four slots; count says how many are filled.
         */
        public NodeSlot[] slots = new NodeSlot[ROW_ITEM_COUNT];
        public int height = 0;
        public int width = 0;
        public int count = 0;
    }


    /** Comparator class used to sort items by their desired width */
    static private class WidthComparator
        implements Comparator
    {
        private DiagramLayoutContext layoutContext;

        public int compare(Object o1, Object o2) {
            DiagramNode node1 = (DiagramNode) o1;
            DiagramNode node2 = (DiagramNode) o2;

            // Sorting is ascending by desired width.
            return node1.getDesiredWidth(this.layoutContext)
                    - node2.getDesiredWidth(this.layoutContext);
        }

        /**
         * @see java.util.Comparator#equals(Object)
         */
        public boolean equals(Object obj) {
            return obj.hashCode() == this.hashCode();
        }

        public WidthComparator(DiagramLayoutContext layoutContext) {
            this.layoutContext = layoutContext;
        }
    }

    public Point getConnectionPoint() {
        Point pt = new Point(this.position.x, this.position.y + size.y / 2);
        return pt;
    }

    public int getDesiredHeight(DiagramLayoutContext layoutContext) {
        if (size.y < 0) {
            // The height is only produced as a side effect of computing the width.
            getDesiredWidth(layoutContext);
        }
        return size.y;
    }


    /**
     * Relies on rows having been built by an earlier getDesiredWidth or getDesiredHeight call,
     * since rows is null until then.
     */
    public void setPosition(int x, int y) {
        this.position.x = x;
        this.position.y = y;
        
        Iterator rowIter = this.rows.iterator();
        Point runningPoint = new Point(x + this.margin, y + this.margin);

        while (rowIter.hasNext())
        {
            Row nextRow = (Row) rowIter.next();

            for (int i = 0; i < nextRow.count; i++)
            {
                NodeSlot slot = nextRow.slots[i];
                // Every node in a row gets the row's top y; only the x offsets differ.
                slot.node.setPosition(runningPoint.x + slot.offset, runningPoint.y);
            }
            runningPoint.y += nextRow.height + this.ygap;
        }
    }

    public int getDesiredWidth(DiagramLayoutContext layoutContext) {
        if (size.x < 0)
        {
            ensureLayout(layoutContext);
            Iterator rowIter = this.rows.iterator();
            int rowWidth = 0;
            int rowHeight = 0;

            while (rowIter.hasNext())
            {
                Row nextRow =  (Row) rowIter.next();

                // Example: rows 135 and 30 wide and 20 and 18 high, margin 4 and ygap 3, give a
                // size of 143 by 8 + 20 + 3 + 18 = 49.
                rowWidth = Math.max(rowWidth, nextRow.width);
                if (rowHeight != 0) {
                    rowHeight += this.ygap;
                }
                rowHeight += nextRow.height;
            }
            size.x = rowWidth + this.margin * 2;
            size.y = this.margin * 2 + rowHeight;
        }
        return size.x;
    }

    public void render(SvgDraw svgDraw) {
        svgDraw.drawRect(this.position.x, this.position.y, size.x, size.y,
            "attrGroup", 5, 5, null);

        Iterator iter = this.nodes.iterator();
        while (iter.hasNext())
        {
            ((DiagramNode) iter.next()).render(svgDraw);
        }
    }

    /**
     * Example: widths 10, 20, 30, 40, 50 are taken as 10, 50, 20, 40 into the first row and 30
     * into the second; with xgap 5 the first row's offsets are 0, 15, 70, 95 and its width is 135.
     */
    private ArrayList layoutRows(DiagramLayoutContext layoutContext)
    {
        WidthComparator comparator = new WidthComparator(layoutContext);
        // The sort reorders this.nodes in place, so getNodeAt returns the sorted order after
        // layout.
        Collections.sort(this.nodes, comparator);

        ArrayList layoutRowList = new ArrayList();

        int leftIndex = 0;
        int rightIndex = this.nodes.size() - 1;
        boolean leftTurn = true;
        Row currentRow = null;
        int nodeIndex = 0;
        while (leftIndex <= rightIndex)
        {
            if (nodeIndex == 0)
            {
                currentRow = new Row();
                layoutRowList.add(currentRow);
            }
            else
            {
                // The horizontal gap goes before every slot except a row's first, so rows carry no
                // trailing gap.
                currentRow.width += this.xgap;
            }

            DiagramNode nextNode = null;
            if (leftTurn)
            {
                nextNode = (DiagramNode) this.nodes.get(leftIndex++);
            }
            else
            {
                nextNode = (DiagramNode) this.nodes.get(rightIndex--);
            }
            leftTurn = !leftTurn;

            NodeSlot currentSlot = new NodeSlot();
            currentSlot.node = nextNode;
            currentSlot.offset = currentRow.width;
            currentRow.width += nextNode.getDesiredWidth(layoutContext);
            currentRow.height = Math.max(nextNode.getDesiredHeight(layoutContext), currentRow.height);
            currentRow.slots[nodeIndex++] = currentSlot;
            currentRow.count++;

            // After the fourth node, the next node starts a new row.
            if (nodeIndex >= ROW_ITEM_COUNT) {
                nodeIndex = 0;
            }
        }
        return layoutRowList;
    }

    private void ensureLayout(DiagramLayoutContext layoutContext)
    {
        // Rows are built only once; nodes added afterwards are not placed by setPosition.
        if (this.rows == null)
        {
            this.rows = layoutRows(layoutContext);
        }
    }

    /**
     * Create a grouping box
     * @param margin outer pad around list items within the box 
     * @param xgap horizontal gap between items
     * @param ygap vertical gap between items
     */
    public GroupingBoxImpl(int margin, int xgap, int ygap)
    {
        
        this.margin = margin;
        this.xgap = xgap;
        this.ygap = ygap;
    }



    /**
     * ListNode interface method
     */
    public void prependNode(DiagramNode diagramNode) {
      if (diagramNode == this)
      {
        throw new IllegalArgumentException("Cannot add self to node");
      }
      this.nodes.add(0, diagramNode);
    }

    /**
     * ListNode interface method
     */
    public void addNode(DiagramNode diagramNode) {
      if (diagramNode == this)
      {
        throw new IllegalArgumentException("Cannot add self to node");
      }
      this.nodes.add(diagramNode);
    }

    /**
     * ListNode interface method
     */
    public int getListCount() {
        return this.nodes.size();
    }

    /**
     * ListNode interface method
     */
    public DiagramNode getNodeAt(int i) {
        return (DiagramNode) this.nodes.get(i);
    }

    private int margin;
    private int xgap;
    private int ygap;
    
    private Point size = new Point(-1, -1);
    private Point position = new Point();
    private DiagramLayoutContext layoutContext;

    private ArrayList nodes = new ArrayList();
    private ArrayList rows = null;
}
