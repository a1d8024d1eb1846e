/*
 * Backs a NodeResultList with a LinkedList of Item objects, passing each call to the list.
 * getAction wraps a new iterator over the same list, so it sees the current insertion order,
 * including changes made by the index-based methods.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.transform.node.Item;
import com.tibco.xml.transform.node.NodeResultList;
import com.tibco.xml.transform.node.ScopeHolder;

import java.util.LinkedList;

final class ItemList implements NodeResultList {
    private final LinkedList items = new LinkedList();

    public void clear() { items.clear(); }

    public int getCount() { return items.size(); }

    public void append(Item item) { items.addLast(item); }

    /**
     * Builds a new array on each call, sized to the current count; an empty list gives a
     * zero-length array.
     */
    public Item[] toArray() { return (Item[]) items.toArray(new Item[items.size()]); }

    public ScopeHolder getAction() { return new ItemIterator(items.iterator()); }

    public int indexOfItem(Item item) { return items.indexOf(item); }

    public Item replaceItemAt(int index, Item item) { return (Item) items.set(index, item); }

    public boolean isEmpty() { return items.isEmpty(); }

    public boolean add(Item item) { return items.add(item); }

    public boolean remove(Item item) { return items.remove(item); }

    public boolean contains(Item item) {
        return items.contains(item);
    }

    public void insertItemAt(int index, Item item) {
        items.add(index, item);
    }

    public Item removeItemAt(int index) {
        return (Item)items.remove(index);
    }

    public Item getItemAt(int index) {
        // An index outside the range zero to size minus one throws IndexOutOfBoundsException.
        return (Item)items.get(index);
    }

}
