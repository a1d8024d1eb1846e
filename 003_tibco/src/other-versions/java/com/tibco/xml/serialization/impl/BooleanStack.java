/*
 * Last-in-first-out stack of booleans, stored as the shared boxed Boolean constants at the head of
 * a LinkedList. Calling peek or pop on an empty stack throws NoSuchElementException.
 */
package com.tibco.xml.serialization.impl;

import java.util.LinkedList;

final class BooleanStack {

    public BooleanStack() {}

    public void push(boolean value) {
        stack.addFirst(value ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean peek() {
        return ((Boolean) stack.getFirst()).booleanValue();
    }

    public boolean pop() {
        return ((Boolean) stack.removeFirst()).booleanValue();
    }

    public int size() {
        return stack.size();
    }

    private final LinkedList stack = new LinkedList();
}
