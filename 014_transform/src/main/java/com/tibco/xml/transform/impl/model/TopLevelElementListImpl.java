/*
 * Implements the top-level element list over a raw LinkedList. Each method forwards to that list
 * and casts the result back to TmTopLevelElement, and iteration goes through
 * TopLevelElementIteratorImpl. Order is insertion order unless an indexed add or set changes it.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmTopLevelElement;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;
import com.tibco.xml.transform.model.TmTopLevelElementList;

import java.util.LinkedList;

final class TopLevelElementListImpl implements TmTopLevelElementList {

    /**
     * Raw list; types are kept in check only by the parameter types of this class.
     */
    private final LinkedList elements = new LinkedList();

    public void clear() {
        elements.clear();
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public boolean contains(final TmTopLevelElement element) {
        return elements.contains(element);
    }

    /**
     * Appends at the end, exactly like addLast below; LinkedList.add always returns true.
     */
    public boolean add(final TmTopLevelElement element) {
        return elements.add(element);
    }
    
    /**
     * Same effect as add, but with no result value.
     */
    public void addLast(final TmTopLevelElement element) {
        elements.addLast(element);
    }
    
    public boolean remove(final TmTopLevelElement element) {
        return elements.remove(element);
    }

    /**
     * Sized to the current count, so the returned array holds every element in list order with no
     * trailing nulls.
     */
    public TmTopLevelElement[] toArray() {
        return (TmTopLevelElement[]) elements.toArray(new TmTopLevelElement[elements.size()]);
    }

    public TmTopLevelElementIterator iterator() {
        return new TopLevelElementIteratorImpl(elements.iterator());
    }

    public int indexOf(final TmTopLevelElement element) {
        return elements.indexOf(element);
    }

    public TmTopLevelElement set(final int index, final TmTopLevelElement element) {
        return (TmTopLevelElement) elements.set(index, element);
    }

    public TmTopLevelElement get(final int index) {
        return (TmTopLevelElement) elements.get(index);
    }

    /**
     * The index may range from 0 to size() inclusive; inserting at size() appends, and anything
     * outside that range throws IndexOutOfBoundsException.
     */
    public void add(final int index, final TmTopLevelElement element) {
        elements.add(index, element);
    }

    public TmTopLevelElement remove(final int index) {
        return (TmTopLevelElement) elements.remove(index);
    }
}
