/*
 * Tree-node list over a raw ArrayList; get casts each element back to YapTreeNode.
 */
package com.tibco.yap;

import java.util.ArrayList;

public final class YapTreeNodeArrayList implements YapTreeNodeCollection {

    public void add(final YapTreeNode node) {
        list.add(node);
    }

    public YapTreeNode get(final int index) {
        return (YapTreeNode) list.get(index);
    }

    public int size() {
        return list.size();
    }

    public void clear() {
        list.clear();
    }

    public YapTreeNodeIterator iterator() {
        return new YapTreeNodeIterator(list.iterator());
    }

    public YapTreeNode[] toArray(YapTreeNode[] a) {
        // Follows ArrayList.toArray: a big enough array a is filled and returned, and otherwise a
        // new array of its type is made.
        return (YapTreeNode[]) list.toArray(a);
    }

    private final ArrayList list = new ArrayList();
}
