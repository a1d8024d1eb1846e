/*
 * Arranges child nodes into rows of up to four inside a rounded box drawn with style attrGroup.
 * The first getDesiredWidth or getDesiredHeight call sorts the children by width, packs them into
 * GroupColumn rows and fixes both columns and size for good. setPosition then walks those rows,
 * placing each item at its stored offset, and render draws the box followed by every child.
 * Measurement must therefore come before setPosition, and nodes added after the first measurement
 * are neither measured nor positioned.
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

class GroupBoxNode implements ListNode {
    public static final int COLUMN_COUNT = 4;
    /**
     * Built lazily by ensureColumns and null until the first measurement.
     */
    private ArrayList columns = null;
    private int padding;
    private int gap;
    private int spacing;
    /**
     * Negative means not yet measured; both axes are set together in getDesiredWidth.
     */
    private Point size = new Point(-1, -1);
    private Point position = new Point();
    private DiagramLayoutContext layoutContext;
    private ArrayList children = new ArrayList();

    public GroupBoxNode(final int padding, final int gap, final int spacing) {
        this.padding = padding;
        this.gap = gap;
        this.spacing = spacing;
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

    /**
     * Left edge at half the box height, so the value is only meaningful after measurement and
     * positioning.
     */
    public Point getConnectionPoint() {
        return new Point(position.x, position.y + size.y/2);
    }

    public int getDesiredHeight(final DiagramLayoutContext context) {
        if (size.y < 0) {
            getDesiredWidth(context); // ensure size correct
        }
        return size.y;
    }

    public void setPosition(final int x, final int y) {
        position.x = x;
        position.y = y;
        final Iterator iter = columns.iterator();
        // Rows start inside the padding; items in a row share one y, and the next row begins below
        // the tallest item plus spacing.
        Point cursor = new Point(x + padding, y + padding);
        while (iter.hasNext()) {
            final GroupColumn col = (GroupColumn) iter.next();
            for (int i = 0; i < col.count; i++) {
                GroupItem item = col.items[i];
                item.node.setPosition(cursor.x + item.offset, cursor.y);
            }
            cursor.y += col.height + spacing;
        }
    }

    public int getDesiredWidth(final DiagramLayoutContext context) {
        if (size.x < 0) {
            ensureColumns(context);
            int width = 0;
            int height = 0;
            for (Iterator iter = columns.iterator(); iter.hasNext();) {
                final GroupColumn col = (GroupColumn) iter.next();
                width = Math.max(width, col.width);
                if (height != 0) height += spacing; // spacing between groups
                height += col.height;
            }
            // Example: rows 126 and 30 wide and 20 and 15 tall, with padding 4 and spacing 3, give
            // a box 134 wide and 46 tall.
            size.x = width + padding*2;
            size.y = height + padding*2;
        }
        return size.x;
    }


    public void render(final SvgDraw draw) {
        // render box.
        draw.drawRect(position.x, position.y, size.x, size.y, "attrGroup", 5, 5, null);
        // Children draw after the box so they appear on top, in the width-sorted order that
        // layoutColumns left in the list.
        for (Iterator iter = children.iterator(); iter.hasNext();) {
            DiagramNode node = (DiagramNode) iter.next();
            node.render(draw);
        }
    }

    /**
     * Lays out the nodes into "columns" at this time, optimally ordering them for
     * size efficiency.
     */
    private ArrayList layoutColumns(final DiagramLayoutContext context) {
        // Sorting reorders the children list itself, so getNodeAt and render see ascending width
        // afterwards; each child is measured during the sort.
        final WidthComparator widthComparator = new WidthComparator(context);
        Collections.sort(children,widthComparator);

        // create a list
        ArrayList columns = new ArrayList();

        int leftIndex = 0;
        int rightIndex = children.size()-1;
        int columnCount = 0;

        boolean front = true;
        GroupColumn column = null;

        // Items are taken alternately from the narrow and the wide end, so each row mixes small
        // and large widths. Example with widths 10, 20, 30, 40, 50 and gap 2: the first row gets
        // 10, 50, 20, 40 at offsets 0, 12, 64, 86 and ends 126 wide, and 30 opens a second row
        // alone.
        while (leftIndex <= rightIndex) {
            if (columnCount == 0) {
                column = new GroupColumn();
                columns.add(column);
            } else {
                // A gap goes only between items already in the same row, never before the first
                // item of a row.
                column.width += gap;
            }

            DiagramNode node = null;
            if (front) {
                node = (DiagramNode) children.get(leftIndex++);
            } else {
                node = (DiagramNode) children.get(rightIndex--);
            }
            // swap sides.
            front = !front;

            // add node to current column.
            GroupItem item = new GroupItem();
            item.node = node;
            // The offset is the row width before this item, which is where its left edge falls.
            item.offset = column.width;

            column.width += node.getDesiredWidth(context);
            column.height = Math.max(node.getDesiredHeight(context), column.height);
            column.items[columnCount++] = item;
            column.count++;

            // After the fourth item the counter wraps, so the next pick opens a new row, while the
            // alternation held in front carries across rows.
            if (columnCount >= COLUMN_COUNT) columnCount = 0;
        }

        return columns;
    }


    private static class WidthComparator implements Comparator {
        private DiagramLayoutContext context;

        public WidthComparator(final DiagramLayoutContext context) {
            this.context = context;
        }

        /**
         * Will sort by ascending width.
         */
        public int compare(final Object objA, final Object objB) {
            DiagramNode nodeA = (DiagramNode) objA;
            DiagramNode nodeB = (DiagramNode) objB;

            // Negative, zero or positive as A is narrower than, as wide as or wider than B.
            return nodeA.getDesiredWidth(context) - nodeB.getDesiredWidth(context);
        }

        @Override
        public boolean equals(final Object other) {
            if (other.hashCode() == this.hashCode()) return true;
            return false;
        }
    }

    private static class GroupColumn {
        /**
         * Fixed capacity of COLUMN_COUNT items placed left to right; count says how many slots are
         * filled.
         */
        public GroupItem items[] = new GroupItem[COLUMN_COUNT];
        public int height = 0;
        public int width = 0;
        public int count = 0;
    }

    private static class GroupItem {
        public DiagramNode node;

        public int offset; // offset within column
    }

    private void ensureColumns(final DiagramLayoutContext context) {
        // Runs layoutColumns only once, so later calls keep the first arrangement even if children
        // change.
        if (columns == null) {
            columns = layoutColumns(context);
        }
    }

}
