package com.tibco.xml.diff;

import java.util.LinkedList;

/**
 * Simple queue implementation
 */
public class Queue {
	
	private LinkedList items = new LinkedList();

	/**
	 * push adds at the front and pop takes from the back, so items leave in first-in first-out
	 * order. pop on an empty queue throws NoSuchElementException.
	 */
	public void push(Object o) {
		items.addFirst(o);
	}

	public Object pop() {
		return items.removeLast();
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

}
