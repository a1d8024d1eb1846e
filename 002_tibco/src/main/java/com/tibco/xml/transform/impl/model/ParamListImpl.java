/*
 * Ordered implementation of TmParamList backed by a LinkedList. Every method delegates to that
 * list and casts results back to TmParam. Index-based get, set, add and remove walk the links, so
 * their cost grows with the index. Out-of-range indexes throw IndexOutOfBoundsException, and
 * duplicate or null params are accepted.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmParam;
import com.tibco.xml.transform.model.TmParamIterator;
import com.tibco.xml.transform.model.TmParamList;

import java.util.LinkedList;

final class ParamListImpl implements TmParamList {
    private final LinkedList params = new LinkedList();
    
    public void clear() {
        params.clear();
    }

    public int size() {
        return params.size();
    }

    public void append(TmParam p) {
        params.addLast(p);
    }

    public TmParam[] toArray() {
        return (TmParam[]) params.toArray(new TmParam[params.size()]);
    }

    /**
     * The wrapper holds the list's live iterator, so its remove deletes from this list, and
     * changing the list during iteration makes the iterator fail.
     */
    public TmParamIterator iterator() {
        return new ParamIteratorImpl(params.iterator());
    }

    public int indexOf(TmParam param) {
        return params.indexOf(param);
    }

    public TmParam set(int index, TmParam element) {
        return (TmParam)params.set(index, element);
    }

    public TmParam get(int index) {
        return (TmParam)params.get(index);
    }

    public boolean isEmpty() {
        return params.isEmpty();
    }

    public boolean contains(TmParam param) {
        return params.contains(param);
    }

    public boolean add(TmParam param) {
        return params.add(param);
    }

    public boolean remove(TmParam param) {
        return params.remove(param);
    }

    public void add(int index, TmParam element) {
        params.add(index, element);
    }

    public TmParam remove(int index) {
        return (TmParam)params.remove(index);
    }

}
