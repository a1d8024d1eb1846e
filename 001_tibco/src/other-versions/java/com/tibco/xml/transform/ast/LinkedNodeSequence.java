package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Action;
import com.tibco.xml.transform.node.NodeSequence3;
import com.tibco.xml.transform.node.Node2;

import java.util.LinkedList;

/**
 * NodeSequence backed by a LinkedList. Indices are zero-based and out-of-range ones throw
 * IndexOutOfBoundsException. Duplicates are kept, and lookups by item match the first equal entry.
 */
final class LinkedNodeSequence implements NodeSequence3 {
    private final LinkedList items = new LinkedList();

    public void clear() { items.clear(); }

    public int size() { return items.size(); }

    public void append(Node2 item) { items.addLast(item); }

    public Node2[] getItems() { return (Node2[]) items.toArray(new Node2[items.size()]); }

    /**
     * The context walks the backing list directly, not a snapshot.
     */
    public Action getContext() { return new NodeIterator(items.iterator()); }

    public int indexOfItem(Node2 item) { return items.indexOf(item); }

    public Node2 replaceItemAt(int index, Node2 item) { return (Node2) items.set(index, item); }

    public Node2 getItemAt(int index) { return (Node2) items.get(index); }

    public boolean isEmpty() { return items.isEmpty(); }

    public boolean contains(Node2 item) {
        return items.contains(item);
    }

    public boolean add(Node2 item) {
        return items.add(item);
    }

    public boolean remove(Node2 item) {
        return items.remove(item);
    }

    public void insertItemAt(int index, Node2 item) {
        items.add(index, item);
    }

    public Node2 removeItemAt(int index) {
        return (Node2) items.remove(index);
    }
}
