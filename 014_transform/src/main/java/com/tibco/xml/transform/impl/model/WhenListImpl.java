/*
 * Typed list of when branches backed by a LinkedList, so branches keep the order in which they
 * were added. Each method forwards to the list and casts results to TmWhen. iterator hands out a
 * WhenIteratorImpl over the same list, so removing through the iterator changes this list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWhen;
import com.tibco.xml.transform.model.TmWhenIterator;
import com.tibco.xml.transform.model.TmWhenList;

import java.util.LinkedList;

/**
 * 
 * Class WhenListImpl
 */
final class WhenListImpl implements TmWhenList {
    /**
     * Only this class writes to the list, and every write path takes a TmWhen, so the casts in
     * get, remove and set hold.
     */
    private final LinkedList list = new LinkedList();

    /** Default Constructor */
    public WhenListImpl() {
    }

    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    
    public void add(int inIndex, TmWhen inTmWhen) {
        // Inserts at inIndex and shifts later branches right; an index below zero or above size
        // throws IndexOutOfBoundsException.
        list.add(inIndex, inTmWhen);
    }

    /* (non-Javadoc)
     * @see java.util.List#add(java.lang.Object)
     */
    
    public boolean add(TmWhen inTmWhen) {
        return list.add(inTmWhen);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    
    public void clear() {
        list.clear();
        
    }

    /* (non-Javadoc)
     * @see java.util.Collection#contains(java.lang.Object)
     */
    
    public boolean contains(TmWhen inTmWhen) {
        // contains, indexOf and remove(TmWhen) all match with equals, and remove drops only the
        // first match.
        return list.contains(inTmWhen);
    }

    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    
    public TmWhen get(int inIndex) {
        return (TmWhen) list.get(inIndex);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    
    public boolean isEmpty() {
        return list.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    
    public TmWhenIterator iterator() {
        return new WhenIteratorImpl(list.iterator());
    }

    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    
    public int indexOf(TmWhen inTmWhen) {
        // Returns -1 when the branch is absent.
        return list.indexOf(inTmWhen);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    
    public boolean remove(TmWhen inTmWhen) {
        return list.remove(inTmWhen);
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    
    public TmWhen remove(int inIndex) {
        return (TmWhen) list.remove(inIndex);
    }

    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    
    public TmWhen set(int inIndex, TmWhen inTmWhen) {
        return (TmWhen) list.set(inIndex, inTmWhen);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#size()
     */
    
    public int size() {
        return list.size();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    
    public TmWhen[] toArray() {
        // Returns a fresh array in list order; an empty list yields a zero-length array.
        return (TmWhen[]) list.toArray(new TmWhen[list.size()]);
    }
}
