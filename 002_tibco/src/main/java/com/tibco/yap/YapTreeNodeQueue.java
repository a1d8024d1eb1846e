/*
 * FIFO pipe of tree nodes: push appends at the tail, and peek and pop take from the head.
 */
package com.tibco.yap;

public final class YapTreeNodeQueue implements YapTreeNodePipe, YapTreeNodeIterable {

    public void push(YapTreeNode item) {
        list.addLast(item);
    }

    public YapTreeNode peek() {
        // On an empty queue, peek and pop throw rather than return null.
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
        return list.iterator();
    }

    public YapTreeNode[] toArray(YapTreeNode[] a) {
        return list.toArray(a);
    }

    /**
     * Concatenates each node's string value from head to tail, e.g. leaves "a" then "b" give "ab";
     * an empty queue gives an empty string.
     */
    public String toString() {

        if (size() > 0) {

            StringBuffer b = new StringBuffer();

            YapTreeNodeIterator i = iterator();

            while (i.hasNext()) {
                b.append(i.next().getStringValue());
            }

            return b.toString();

        } else {
            return "";
        }
    }

    private final YapTreeNodeLinkedList list = new YapTreeNodeLinkedList();
}
