/*
 * Last-in-first-out stack of strings held at the head of a LinkedList; pop on an empty stack
 * throws NoSuchElementException.
 */
package com.tibco.xml.serialization.impl;

import java.util.LinkedList;

final class StringStack {

    public StringStack() {}

    public void push(String value) {
        stack.addFirst(value);
    }

    public String pop() {
        return (String) stack.removeFirst();
    }

    private final LinkedList stack = new LinkedList();
}
