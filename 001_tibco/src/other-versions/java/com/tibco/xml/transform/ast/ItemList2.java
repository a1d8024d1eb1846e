package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.FlagHolder;
import com.tibco.xml.transform.node.SortKey;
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
    public boolean contains(SortKey item) { return items.contains(item); }
    public SortKey[] toArray() { return (SortKey[]) items.toArray(new SortKey[items.size()]); }
    public boolean add(SortKey item) { return items.add(item); }
    public boolean remove(SortKey item) { return items.remove(item); }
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
    public int indexOfNode(SortKey item) {
        // Returns -1 when the entry is absent.
        return items.indexOf(item);
    }

    /**
     * Replaces the entry at the specified index.
     * @param position the index to replace
     * @param item the entry to replace it with
     * @return whatever was originally at the index
     */
    public SortKey replaceNodeAt(int position, SortKey item) {
        // Throws IndexOutOfBoundsException unless 0 <= position < size().
        return (SortKey) items.set(position, item);
    }
    
    /**
     * Gets the entry at the specified index
     * @param position index in the list
     * @return the entry at that position
     */
    public SortKey getNodeAt(int position) {
        return (SortKey) items.get(position);
    }

    /**
     * Inserts an entry at the given index in the list
     * @param position the index to insert at
     * @param item the new entry to insert
     */
    public void insertNodeAt(int position, SortKey item) {
        // position may equal size(), which appends; beyond that throws IndexOutOfBoundsException.
        items.add(position, item);
    }
    
    /**
     * Removes the entry at the given index from the list.
     * @param position the index to remove
     * @return the previous value at that index
     */
    public SortKey removeNodeAt(int position) {
        return (SortKey) items.remove(position);
    }
}
