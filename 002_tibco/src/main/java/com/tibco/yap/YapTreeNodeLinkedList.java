/*
 * Tree-node list over a raw LinkedList, open at both ends; the stack and queue classes use it as
 * their storage.
 */
package com.tibco.yap;

import java.util.LinkedList;

public final class YapTreeNodeLinkedList implements YapTreeNodeCollection {

    public void addFirst(YapTreeNode node) {
        list.addFirst(node);
    }

    public void addLast(YapTreeNode node) {
        list.addLast(node);
    }

    public YapTreeNode getFirst() {
        // getFirst and removeFirst throw NoSuchElementException on an empty list, as LinkedList
        // does.
        return (YapTreeNode) list.getFirst();
    }

    public YapTreeNode removeFirst() {
        return (YapTreeNode) list.removeFirst();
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
        return (YapTreeNode[]) list.toArray(a);
    }

    private final LinkedList list = new LinkedList();
}
