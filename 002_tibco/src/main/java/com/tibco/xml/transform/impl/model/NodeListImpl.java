/*
 * Ordered implementation of TmNodeList backed by a LinkedList. Every method delegates to that list
 * and casts results back to TmNode. Index-based get, set, add and remove walk the links, so their
 * cost grows with the index. Out-of-range indexes throw IndexOutOfBoundsException, and duplicates
 * and nulls are accepted as LinkedList allows them.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmNodeIterator;
import com.tibco.xml.transform.model.TmNodeList;

import java.util.LinkedList;

final class NodeListImpl implements TmNodeList {
    private final LinkedList nodes = new LinkedList();
    
    public void clear() {
        nodes.clear();
    }

    public int size() {
        return nodes.size();
    }

    public void append(TmNode n) {
        nodes.addLast(n);
    }

    public TmNode[] toArray() {
        return (TmNode[]) nodes.toArray(new TmNode[nodes.size()]);
    }

    /**
     * The wrapper holds the list's live iterator, so its remove deletes from this list, and
     * changing the list during iteration makes the iterator fail.
     */
    public TmNodeIterator iterator() {
        return new NodeIteratorImpl(nodes.iterator());
    }

    public int indexOf(TmNode node) {
        return nodes.indexOf(node);
    }

    public TmNode set(int index, TmNode element) {
        return (TmNode)nodes.set(index, element);
    }

    public TmNode get(int index) {
        return (TmNode)nodes.get(index);
    }

    public boolean isEmpty() {
        return nodes.isEmpty();
    }

    public boolean contains(TmNode node) {
        return nodes.contains(node);
    }

    public boolean add(TmNode node) {
        return nodes.add(node);
    }

    public boolean remove(TmNode node) {
        return nodes.remove(node);
    }

    public void add(int index, TmNode element) {
        nodes.add(index, element);
    }

    public TmNode remove(int index) {
        return (TmNode)nodes.remove(index);
    }
}
