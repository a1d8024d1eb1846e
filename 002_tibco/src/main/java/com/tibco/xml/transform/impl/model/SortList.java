/*
 * Typed TmSort list backed by a LinkedList: each method forwards to the list and casts results
 * back to TmSort. iterator wraps the list iterator in SortIteratorAdapter, so removals made
 * through it change this list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortIterator;
import com.tibco.xml.transform.model.TmSortList;

import java.util.LinkedList;

final class SortList implements TmSortList
{
    private final LinkedList items = new LinkedList();

    public void clear()
    {
        items.clear();
    }

    public int size()
    {
        return items.size();
    }

    public boolean isEmpty()
    {
        return items.isEmpty();
    }

    public boolean contains(final TmSort node)
    {
        return items.contains(node);
    }

    public boolean add(final TmSort node)
    {
        return items.add(node);
    }

    public boolean remove(final TmSort node)
    {
        return items.remove(node);
    }

    public TmSort[] toArray()
    {
        // An array sized to the list is passed in, so the LinkedList fills and returns it as
        // TmSort[]; an empty list gives a zero-length array.
        return (TmSort[]) items.toArray(new TmSort[items.size()]);
    }

    public TmSortIterator iterator()
    {
        return new SortIteratorAdapter(items.iterator());
    }

    public int indexOf(TmSort node)
    {
        // Returns -1 when the node is absent. The index-based methods walk the linked list, and an
        // out-of-range index throws IndexOutOfBoundsException.
        return items.indexOf(node);
    }

    public TmSort set(int arg0,final TmSort node)
    {
        return (TmSort) items.set(arg0, node);
    }

    public TmSort get(int arg0)
    {
        return (TmSort) items.get(arg0);
    }

    public void add(int arg0,final TmSort node)
    {
        items.add(arg0, node);
    }

    public TmSort remove(int arg0)
    {
        return (TmSort) items.remove(arg0);
    }
}
