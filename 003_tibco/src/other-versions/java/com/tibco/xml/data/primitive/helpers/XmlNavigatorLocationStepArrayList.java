/*
 * Typed list of location steps backed by a raw ArrayList; each method forwards to the matching
 * list operation and casts results back to XmlNavigatorLocationStep.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepList;

import java.util.ArrayList;

/**
 * No locking is done, so an instance shared between threads needs external synchronization.
 */
public final class XmlNavigatorLocationStepArrayList implements XmlNavigatorLocationStepList {

    private final ArrayList items;

    public XmlNavigatorLocationStepArrayList() {
        this.items = new ArrayList();
    }

    /**
     * The length only presizes the backing list; the new list is still empty.
     */
    public XmlNavigatorLocationStepArrayList(int length) {
        this.items = new ArrayList(length);
    }

    public boolean add(XmlNavigatorLocationStep item) {
        return this.items.add(item);
    }

    public int indexOf(XmlNavigatorLocationStep item) {
        return this.items.indexOf(item);
    }

    /**
     * Removes the first element equal to the item by equals and returns false when none matches;
     * this is distinct from remove(int), which removes by index.
     */
    public boolean remove(XmlNavigatorLocationStep item) {
        return this.items.remove(item);
    }

    public void clear() {
        this.items.clear();
    }

    public int size() {
        return this.items.size();
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public boolean contains(XmlNavigatorLocationStep item) {
        return this.items.contains(item);
    }

    public XmlNavigatorLocationStep get(int index) {
        return (XmlNavigatorLocationStep) this.items.get(index);
    }

    public XmlNavigatorLocationStep set(int index, XmlNavigatorLocationStep value) {
        return (XmlNavigatorLocationStep) this.items.set(index, value);
    }

    /**
     * Passes an exactly sized array so toArray fills it in place and returns a typed array rather
     * than Object[].
     */
    public XmlNavigatorLocationStep[] toArray() {
        final XmlNavigatorLocationStep[] rtn = new XmlNavigatorLocationStep[this.items.size()];
        return (XmlNavigatorLocationStep[]) this.items.toArray(rtn);
    }

    public XmlNavigatorLocationStepIterator iterator() {
        return new XmlNavigatorLocationStepArrayListIterator(this.items.iterator());
    }

    public void add(int index, XmlNavigatorLocationStep value) {
        this.items.add(index, value);
    }

    public XmlNavigatorLocationStep remove(int index) {
        return (XmlNavigatorLocationStep) this.items.remove(index);
    }

}
