/*
 * Typed list of with-param arguments backed by a LinkedList in insertion order. Every method
 * forwards to the list and casts results to TmWithParam. iterator wraps the list's own iterator in
 * a WithParamIteratorImpl, so removing through it changes this list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;
import com.tibco.xml.transform.model.TmWithParamList;

import java.util.LinkedList;

/**
 * Class WithParamListImpl
 * 
 */
final class WithParamListImpl implements TmWithParamList {
    /**
     * Written only through the typed add and set methods, so every element is a TmWithParam and
     * the casts on read hold.
     */
    private final LinkedList list = new LinkedList();

    /** Default Constructor */
    public WithParamListImpl() {
    }

    /* (non-Javadoc)
     * @see java.util.List#add(int, java.lang.Object)
     */
    
    public void add(int inIndex, TmWithParam inTmWithParam) {
        // Shifts entries at and after inIndex one place right; an out-of-range index throws
        // IndexOutOfBoundsException.
        this.list.add(inIndex, inTmWithParam);
    }

    /* (non-Javadoc)
     * @see java.util.List#add(java.lang.Object)
     */
    
    public boolean add(TmWithParam inTmWithParam) {
        // Always returns true, because LinkedList.add always appends.
        return this.list.add(inTmWithParam);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    
    public void clear() {
        this.list.clear();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#contains(java.lang.Object)
     */
    
    public boolean contains(TmWithParam inTmWithParam) {
        // Lookup uses equals. remove(TmWithParam) drops only the first equal entry and reports
        // whether one was found.
        return this.list.contains(inTmWithParam);
    }

    /* (non-Javadoc)
     * @see java.util.List#get(int)
     */
    
    public TmWithParam get(int inIndex) {
        return (TmWithParam)this.list.get(inIndex);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    
    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    
    public TmWithParamIterator iterator() {
        return new WithParamIteratorImpl(this.list.iterator());
    }

    /* (non-Javadoc)
     * @see java.util.List#indexOf(java.lang.Object)
     */
    
    public int indexOf(TmWithParam inTmWithParam) {
        return this.list.indexOf(inTmWithParam);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    
    public boolean remove(TmWithParam inTmWithParam) {
        return this.list.remove(inTmWithParam);
    }

    /* (non-Javadoc)
     * @see java.util.List#remove(int)
     */
    
    public TmWithParam remove(int inIndex) {
        // Returns the removed entry; later entries shift one place left.
        return (TmWithParam)this.list.remove(inIndex);
    }

    /* (non-Javadoc)
     * @see java.util.List#set(int, java.lang.Object)
     */
    
    public TmWithParam set(int inIndex, TmWithParam inTmWithParam) {
        // Returns the entry that was previously at inIndex.
        return (TmWithParam)this.list.set(inIndex, inTmWithParam);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#size()
     */
    
    public int size() {
        return this.list.size();
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    
    public TmWithParam[] toArray() {
        // The array is sized to the list, so an empty list gives back a zero-length array.
        return (TmWithParam[]) this.list.toArray(new TmWithParam[this.list
                .size()]);
    }
}
