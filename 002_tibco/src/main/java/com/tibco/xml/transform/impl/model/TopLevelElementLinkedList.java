/*
 * Holds a stylesheet's top-level elements in insertion order by passing each operation to a raw
 * java.util.LinkedList and casting results back to TmTopLevelElement. TransformElement appends
 * declarations here and uses indexOf with set to replace one entry in place, which keeps document
 * order. iterator wraps the list's own iterator, so removing through it changes this list.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.xml.transform.model.TmTopLevelElement;
import com.tibco.xml.transform.model.TmTopLevelElementIterator;
import com.tibco.xml.transform.model.TmTopLevelElementList;

import java.util.LinkedList;

final class TopLevelElementLinkedList implements TmTopLevelElementList {

    private final LinkedList elements = new LinkedList();
    
	public void clear() {
		this.elements.clear();
	}

	public int size() {
		return this.elements.size();
	}

	public void appendElement(TmTopLevelElement tmTopLevelElement) {
		// appendElement and add(element) both put the element at the end; add also returns true,
		// as LinkedList.add always does.
		this.elements.addLast(tmTopLevelElement);
	}

	public TmTopLevelElement[] toArray() {
		return (TmTopLevelElement[])this.elements.toArray(new TmTopLevelElement[this.elements.size()]);
	}              
	
	public TmTopLevelElementIterator iterator() {
		return new TopLevelElementIteratorWrapper(this.elements.iterator());
	}

	public int indexOf(TmTopLevelElement tme) {
		// Compares with equals and returns the first match's position, or -1 when the element is
		// absent.
		return this.elements.indexOf(tme);
	}
	
	public TmTopLevelElement set(int pos, TmTopLevelElement tme) {
		// Overwrites the slot at pos and returns the element it displaced; a pos outside 0 to
		// size()-1 makes LinkedList throw IndexOutOfBoundsException.
		return (TmTopLevelElement) this.elements.set(pos, tme);
	}


	public TmTopLevelElement get(int index) {
		return (TmTopLevelElement) this.elements.get(index);
	}
	
    public boolean isEmpty() {
        return this.elements.isEmpty();
    }

    public boolean add(TmTopLevelElement tme) {
        return this.elements.add(tme);
    }

    public boolean remove(TmTopLevelElement tme) {
        // Removes only the first entry equal to tme and reports whether one was found.
        return this.elements.remove(tme);
    }

    public boolean contains(TmTopLevelElement tme) {
        return this.elements.contains(tme);
    }

	public void add(int index, TmTopLevelElement tme) {
		this.elements.add(index, tme);
	}
	
	public TmTopLevelElement remove(int index) {
		return (TmTopLevelElement) this.elements.remove(index);
	}	

}
