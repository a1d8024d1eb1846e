/*
 * LIFO pipe over the same linked list the queue uses: push and pop both work at the head, so the
 * head is the top.
 */
package com.tibco.yap;

public final class YapTreeNodeStack implements YapTreeNodePipe, YapTreeNodeIterable {

    public void push(YapTreeNode item) {
        list.addFirst(item);
    }

    public YapTreeNode peek() {
        return list.getFirst();
    }

    public YapTreeNode pop() {
        return list.removeFirst();
    }

    public int size() {
        return list.size();
    }

    public void clear() {
        list.clear();
    }

    public YapTreeNodeIterator iterator() {
        // Iteration and toArray run from top to bottom, newest first.
        return list.iterator();
    }

    public YapTreeNode[] toArray(YapTreeNode[] a) {
        return list.toArray(a);
    }

    private final YapTreeNodeLinkedList list = new YapTreeNodeLinkedList();
}
