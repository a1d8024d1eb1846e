/*
 * Last-in-first-out stack of booleans, kept as Boolean objects at the head of a LinkedList. peek
 * and pop on an empty stack throw NoSuchElementException, as LinkedList does.
 */
package com.tibco.xml.serialization.impl;

import java.util.LinkedList;

/**
 * Helper class used by XmlContentWriter.
 * @see XmlContentWriter
 */

final class BooleanStack
{
    private final LinkedList stack = new LinkedList();
    public void push(boolean b)
    {
    	this.stack.addFirst(b ? Boolean.TRUE : Boolean.FALSE);
    }

    public boolean peek()
    {
        return ((Boolean)this.stack.getFirst()).booleanValue();
    }

    public boolean pop()
    {
        return ((Boolean)this.stack.removeFirst()).booleanValue();
    }

	public int size()
	{
		return this.stack.size();
	}


}
