/*
 * Merges two node iterators into one sequence. It keeps at most one pending node from each side
 * and orders each pair with XmlTreeNode2.compare, so a node that compares equal on both sides is
 * returned once. Null entries are skipped, entries that are not XmlTreeNode2 throw
 * UnsupportedOperationException, and removal is not supported.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.xml.data.primitive.XmlTreeNode2;

import java.util.Iterator;
import java.util.NoSuchElementException;

class UnionIterator implements Iterator
{
    private final Iterator first, second;
    /**
     * One-node lookahead slots, one per input. Null means that side has no pending node.
     */
    private XmlTreeNode2 firstNode = null, secondNode = null;
    
    public boolean hasNext()
    {
        // The raw hasNext of the inputs is consulted, so a true result does not promise a node. If
        // only null entries remain, next ends in NoSuchElementException.
        return firstNode != null || secondNode != null || first.hasNext() || second.hasNext();
    }

    public Object next() {
    	// The first slot is refilled only when empty, and null entries are skipped until a node is
    	// found or the input runs out.
    	while(firstNode == null && first.hasNext()) {
            Object o = first.next();
            if (o != null) // null entries are skipped
            {
                if (o instanceof XmlTreeNode2) {
                    firstNode = (XmlTreeNode2)o;
                }
                else {
                    throw new UnsupportedOperationException();
                }
            }
    	}
        while(secondNode == null && second.hasNext()) {
            Object o = second.next();
            if (o != null) // null entries are skipped
            {
                if (o instanceof XmlTreeNode2) {
                    secondNode = (XmlTreeNode2)o;
                }
                else {
                    throw new UnsupportedOperationException();
                }
            }
    	}
    	
        if (firstNode != null) {
            if (secondNode != null) {
                // The merge follows compare's order only when each input is already in that order.
                // Example: first pending A, second pending B, compare(A, B) is -1, so B is
                // returned and A stays pending for the next call.
                switch (firstNode.compare(secondNode))
                {
                case -1:
                	{
                		XmlTreeNode2 n = secondNode;
                		secondNode = null;
                		return n;
                	}
                // The nodes compare equal, so the first one is returned and both slots are
                // cleared. This drops the duplicate.
                case 0:
                	{
                		XmlTreeNode2 n = firstNode;
                		firstNode = null;
                		secondNode = null;
                		return n;
                	}
                // A result of 1 returns the first node and leaves the second one pending.
                case 1:
                	{
                		XmlTreeNode2 n = firstNode;
                		firstNode = null;
                		return n;
                	}
                // compare must return exactly -1, 0 or 1, since any other value throws a
                // RuntimeException.
                default:
                	throw new RuntimeException();
                }
            }
            else {
                // With the second input exhausted, pending nodes from the first are returned one
                // at a time.
                XmlTreeNode2 n = firstNode;
                firstNode = null;
                return n;
            }
        }
        else {
            if (secondNode != null) {
                XmlTreeNode2 n = secondNode;
                secondNode = null;
                return n;
            }
            else {
            	// Both slots are empty and both inputs are exhausted, so no element remains.
            	throw new NoSuchElementException();
            }
        }
    }
    
    public void remove()
    {
        // The merged sequence cannot be changed, because a returned node may come from either
        // input.
        throw new UnsupportedOperationException();
    }
    
    /**
     * Nothing is read at construction. The lookahead slots are filled on the first next call.
     */
    public UnionIterator(Iterator first, Iterator second)
    {
        this.first = first;
        this.second = second;
    }
}
