/*
 * Keeps navigator location steps in an untyped ArrayList and exposes them through step-typed
 * methods, casting each element as it is read. Every operation delegates to the one backing list,
 * so indexes, equality and bounds errors behave as they do in ArrayList. iterator wraps the list's
 * own iterator, so its remove changes this list.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepList;

import java.util.ArrayList;

public final class XmlNavigatorLocationStepArrayList implements XmlNavigatorLocationStepList {

    private final ArrayList items;

    public boolean add(XmlNavigatorLocationStep o) {
        return items.add(o);
    }

    public int indexOf(XmlNavigatorLocationStep o) {
        return items.indexOf(o);
    }
    
    public boolean remove(XmlNavigatorLocationStep o) {
        return items.remove(o);
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }


    public boolean isEmpty() {
        return items.isEmpty();
    }

    public boolean contains(XmlNavigatorLocationStep o) {
        return items.contains(o);
    }

    public XmlNavigatorLocationStep get(int i) {
        return (XmlNavigatorLocationStep) items.get(i);
    }

    public XmlNavigatorLocationStep set(int i, XmlNavigatorLocationStep o) {
        return (XmlNavigatorLocationStep) items.set(i, o);
    }

    /**
     * The array is sized to the list, so toArray fills it in place and returns it with the
     * elements in list order.
     */
    public XmlNavigatorLocationStep[] toArray() {
        XmlNavigatorLocationStep[] array = new XmlNavigatorLocationStep[items.size()];
        return (XmlNavigatorLocationStep[]) items.toArray(array);
    }


	public XmlNavigatorLocationStepIterator iterator() {
		return new XmlNavigatorLocationStepIteratorOnIterator(items.iterator());
	}
	
    public void add(int i, XmlNavigatorLocationStep o) {
        items.add(i, o);
    }
    
    public XmlNavigatorLocationStep remove(int i) {
        return (XmlNavigatorLocationStep) items.remove(i);
    }

    
    public XmlNavigatorLocationStepArrayList() {
        items = new ArrayList();
    }

    /**
     * The capacity only reserves room; the list still starts empty.
     */
    public XmlNavigatorLocationStepArrayList(int initialCapacity) {
        items = new ArrayList(initialCapacity);
    }


}
