package com.tibco.xml.serialization.impl;

import java.util.LinkedList;

/**
 * Essentially a lighter weight stack than java.util.Stack
 * that provides only methods required for a simple stack of strings
*/
final class StringStack {
	
	private final LinkedList stack = new LinkedList();

	public void push(String s) {
		// The newest entry sits at the head of the list.
		stack.addFirst(s);
	}

	public String pop() {
		// Popping an empty stack throws NoSuchElementException.
		return (String) stack.removeFirst();
	}
	
}
