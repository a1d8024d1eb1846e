/*
 * Last-in, first-out stack on a LinkedList head; popping when empty throws NoSuchElementException.
 */
package com.tibco.xml.diff;

import java.util.LinkedList;

public class ObjectStack {
	
	private LinkedList items = new LinkedList();
	
	public void push(Object obj) {
		items.addFirst(obj);
	}
	
	public Object pop() {
		return items.removeFirst();
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}

}
