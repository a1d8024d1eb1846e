/*
 * Implements the sort list over a raw LinkedList, passing each operation straight to it and
 * casting the results back to TmSort. Iteration goes through SortIteratorImpl, so remove during
 * iteration affects this list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmSort;
import com.tibco.xml.transform.model.TmSortIterator;
import com.tibco.xml.transform.model.TmSortList;

import java.util.LinkedList;

final class SortListImpl implements TmSortList {

    /**
     * Raw list, so types are not checked on insert; only the TmSort parameter types keep foreign
     * objects out.
     */
    private final LinkedList items = new LinkedList();

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean contains(final TmSort sort) {
        return items.contains(sort);
    }

    public boolean add(final TmSort sort) {
        return items.add(sort);
    }

    public boolean remove(final TmSort sort) {
        return items.remove(sort);
    }

    /**
     * The array is sized to the current element count, so it comes back exactly full, in list
     * order.
     */
    public TmSort[] toArray() {
        return (TmSort[]) items.toArray(new TmSort[items.size()]);
    }

    public TmSortIterator iterator() {
        return new SortIteratorImpl(items.iterator());
    }

    public int indexOf(final TmSort sort) {
        return items.indexOf(sort);
    }

    public TmSort set(final int index, final TmSort sort) {
        return (TmSort) items.set(index, sort);
    }

    /**
     * Index access walks the linked list and throws IndexOutOfBoundsException for an index below 0
     * or at or past size().
     */
    public TmSort get(final int index) {
        return (TmSort) items.get(index);
    }

    public void add(final int index, final TmSort sort) {
        items.add(index, sort);
    }

    public TmSort remove(final int index) {
        return (TmSort) items.remove(index);
    }
}
