/*
 * Typed list of with-param nodes backed by a raw LinkedList: each method forwards to the matching
 * list operation and casts results back to TmWithParam. ApplyTemplatesElement owns one instance,
 * fills it through add, and reads it with size, toArray and iterator. Because the list is raw, the
 * casts rely on every insertion going through these typed methods.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmWithParam;
import com.tibco.xml.transform.model.TmWithParamIterator;
import com.tibco.xml.transform.model.TmWithParamList;

import java.util.LinkedList;

final class WithParamListImpl implements TmWithParamList {
    /**
     * Created once in the constructor and never replaced; clear empties it in place.
     */
    private final LinkedList list;

    /**
     * Constructor.
     */
    WithParamListImpl() {
        this.list = new LinkedList();
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#clear()
     */
    public void clear() {
        this.list.clear();
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#size()
     */
    public int size() {
        return this.list.size();
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#isEmpty()
     */
    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#contains(TmWithParam)
     */
    public boolean contains(final TmWithParam withParam) {
        // contains, indexOf and removal by object all match stored nodes by equals; indexOf
        // returns -1 when the node is absent.
        return this.list.contains(withParam);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#toArray()
     */
    public TmWithParam[] toArray() {
        // TODO: Cache this to avoid unneccesary creation
        return (TmWithParam[]) this.list.toArray(new TmWithParam[this.list.size()]);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#add(TmWithParam)
     */
    public boolean add(final TmWithParam withParam) {
        // Appends at the end, so the owning element's getChildren lists with-params in the order
        // they were added.
        return this.list.add(withParam);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#remove(TmWithParam)
     */
    public boolean remove(final TmWithParam withParam) {
        // Removes only the first equal element and reports whether one was found.
        return this.list.remove(withParam);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#iterator()
     */
    public TmWithParamIterator iterator() {
        // TODO: Cache this to avoid unneccesary creation
        return new WithParamIteratorImpl(this.list.iterator());
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#indexOf(TmWithParam)
     */
    public int indexOf(TmWithParam withParam) {
        return list.indexOf(withParam);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#set(int, TmWithParam)
     */
    public TmWithParam set(int index, TmWithParam withParam) {
        // Index-based set, get, add and remove walk the linked nodes, so their cost grows with the
        // position; an index outside the list raises IndexOutOfBoundsException.
        return (TmWithParam)list.set(index, withParam);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#get(int)
     */
    public TmWithParam get(int index) {
        return (TmWithParam)list.get(index);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#add(int, TmWithParam)
     */
    public void add(int index, TmWithParam withParam) {
        list.add(index, withParam);
    }

    /**
     * @see com.tibco.xml.transform.model.TmWithParamList#remove(int)
     */
    public TmWithParam remove(int index) {
        return (TmWithParam)list.remove(index);
    }
}
