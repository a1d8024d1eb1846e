/*
 * Keeps expanded names in insertion order in an ArrayList, passing each ExpandedNameList call
 * straight to it and casting results back to ExpandedName.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameIterator;
import com.tibco.xml.data.primitive.ExpandedNameList;

import java.util.ArrayList;

/**
 * An ExpandedNameList held in an array.
 */
public class ExpandedNameArrayList implements ExpandedNameList {
    /**
     * Untyped list; only the methods below insert, so every element is an ExpandedName or null.
     * Duplicates are kept, and there is no locking.
     */
    private final ArrayList names = new ArrayList();

    public int size() {
        return names.size();
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    public boolean contains(ExpandedName n) {
        return names.contains(n);
    }

    public ExpandedName[] toArray() {
        // Returns a fresh, correctly typed array on each call; changing it does not touch the
        // list.
        return (ExpandedName[]) names.toArray(new ExpandedName[names.size()]);
    }

    public boolean add(ExpandedName n) {
        return names.add(n);
    }

    public boolean remove(ExpandedName n) {
        // Removes only the first equal name; this call resolves to ArrayList.remove(Object), not
        // to the index overload.
        return names.remove(n);
    }

    public void clear() {
        names.clear();
    }

    public ExpandedNameIterator iterator() {
        return new ExpandedNameIteratorAdapter(names.iterator());
    }

    public ExpandedName get(int index) {
        return (ExpandedName) names.get(index);
    }

    public ExpandedName set(int index, ExpandedName n) {
        return (ExpandedName) names.set(index, n);
    }

    public int indexOf(ExpandedName n) {
        return names.indexOf(n);
    }

    public void add(int index, ExpandedName n) {
        names.add(index, n);
    }

    public ExpandedName remove(int index) {
        return (ExpandedName) names.remove(index);
    }
}
