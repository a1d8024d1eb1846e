package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.FlagHolder;
import com.tibco.xml.transform.node.ListEntry;
import com.tibco.xml.transform.node.NodeList4;

import java.util.LinkedList;

/**
 * Backed by a LinkedList, so every index-based method walks the list and costs time in proportion
 * to the position.
 */
final class ItemList2 implements NodeList4 {
    private final LinkedList items = new LinkedList();
    
    public void clear() { items.clear(); }
    public int size() { return items.size(); }
    public boolean isEmpty() { return items.isEmpty(); }
    /**
     * contains and remove compare by equals; remove drops only the first match.
     */
    public boolean contains(ListEntry item) { return items.contains(item); }
    public ListEntry[] toArray() { return (ListEntry[]) items.toArray(new ListEntry[items.size()]); }
    public boolean add(ListEntry item) { return items.add(item); }
    public boolean remove(ListEntry item) { return items.remove(item); }
    /**
     * Wraps a live iterator over the list. Adding or removing entries while it is in use makes the
     * underlying LinkedList iterator throw ConcurrentModificationException.
     */
    public FlagHolder getMode() { return new NodeIteratorAdapter(items.iterator()); }

    /**
     * Finds the index of the given entry in the list
     * @param item
     * @return index position
     */
    public int indexOfNode(ListEntry item) {
        // Returns -1 when the entry is absent.
        return items.indexOf(item);
    }

    /**
     * Replaces the entry at the specified index.
     * @param position the index to replace
     * @param item the entry to replace it with
     * @return whatever was originally at the index
     */
    public ListEntry replaceNodeAt(int position, ListEntry item) {
        // Throws IndexOutOfBoundsException unless 0 <= position < size().
        return (ListEntry) items.set(position, item);
    }
    
    /**
     * Gets the entry at the specified index
     * @param position index in the list
     * @return the entry at that position
     */
    public ListEntry getNodeAt(int position) {
        return (ListEntry) items.get(position);
    }

    /**
     * Inserts an entry at the given index in the list
     * @param position the index to insert at
     * @param item the new entry to insert
     */
    public void insertNodeAt(int position, ListEntry item) {
        // position may equal size(), which appends; beyond that throws IndexOutOfBoundsException.
        items.add(position, item);
    }
    
    /**
     * Removes the entry at the given index from the list.
     * @param position the index to remove
     * @return the previous value at that index
     */
    public ListEntry removeNodeAt(int position) {
        return (ListEntry) items.remove(position);
    }
}
