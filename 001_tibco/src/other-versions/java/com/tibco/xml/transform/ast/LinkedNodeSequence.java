/*
 * Backs a NodeSequence with a LinkedList of TmNode objects, passing each call to the list.
 * getContext wraps a new iterator over the current list.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Action;
import com.tibco.xml.transform.node.NodeSequence;
import com.tibco.xml.transform.node.TmNode;

import java.util.LinkedList;

final class LinkedNodeSequence implements NodeSequence {
    /**
     * Duplicates and null are accepted. indexOfItem and remove act only on the first equal
     * element.
     */
    private final LinkedList items = new LinkedList();

    public void clear() { items.clear(); }

    public int size() { return items.size(); }

    public void append(TmNode item) { items.addLast(item); }

    public TmNode[] getItems() { return (TmNode[]) items.toArray(new TmNode[items.size()]); }

    public Action getContext() { return new NodeIterator(items.iterator()); }

    public int indexOfItem(TmNode item) { return items.indexOf(item); }

    /**
     * Returns the element that was previously at the index. The index must lie between zero and
     * size minus one.
     */
    public TmNode replaceItemAt(int index, TmNode item) { return (TmNode) items.set(index, item); }

    public TmNode getItemAt(int index) { return (TmNode) items.get(index); }

    public boolean isEmpty() { return items.isEmpty(); }

    public boolean contains(TmNode item) {
        return items.contains(item);
    }

    public boolean add(TmNode item) {
        return items.add(item);
    }

    public boolean remove(TmNode item) {
        return items.remove(item);
    }

    public void insertItemAt(int index, TmNode item) {
        // The index may equal size, which appends; a larger index throws
        // IndexOutOfBoundsException.
        items.add(index, item);
    }

    public TmNode removeItemAt(int index) {
        return (TmNode) items.remove(index);
    }
}
