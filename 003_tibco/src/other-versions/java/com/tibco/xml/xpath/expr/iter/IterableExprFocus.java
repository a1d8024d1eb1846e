/*
 * Walks one axis from a fixed node and serves as both a tree-node iterator and an evaluation
 * focus. Each next() advances the underlying iterator, records the returned node as the context
 * item and raises the 1-based context position. The context size is computed lazily by running a
 * second, fresh iteration over the same node, axis and test, and the count is then cached.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNodeIterator;
import com.tibco.xml.xquery.ExprFocus;

import java.util.Iterator;

/**
 * Implementation of {@link ExprFocus} that uses
 * an {@link XmlIterableAxis}.
 */
public class IterableExprFocus implements XmlTreeNodeIterator, ExprFocus {

    private final XmlTreeNode node;
    private final XmlIterableAxis axis;
    private final XmlNodeTest test;
    private final Iterator iterator;
    private XmlTreeNode current;
    /**
     * Stays 0 until the first next(), so getContextPosition throws IllegalStateException before
     * then.
     */
    private int position = 0;
    /**
     * -1 marks the size as not yet counted; 0 is a valid cached size for an empty axis.
     */
    private int size = -1;

    /**
     * Constructor for IterableExprFocus.
     */
    public IterableExprFocus(
        XmlTreeNode node, XmlIterableAxis axis, XmlNodeTest test) {
        this.node = node;
        this.axis = axis;
        this.test = test;
        // Created once here; getContextSize builds its own iterator, so counting does not move
        // this one.
        iterator = axis.iterator(node, test);
    }

    // ExprFocus

    /** {@inheritDoc} */
    @Override
    public XmlItem getContextItem() {
        return current;
    }

    /** {@inheritDoc} */
    @Override
    public int getContextPosition() {
        if (position > 0) {
            return position;
        }
        throw new IllegalStateException();
    }

    /** {@inheritDoc} */
    @Override
    public int getContextSize() {
        if (-1 == size) {
            size = 0;
            for (final Iterator it = axis.iterator(node, test); it.hasNext();) {
                size++;
                it.next();
            }
            return size;
        }
        return size;
    }

    // XmlTreeNodeIterator

    /** {@inheritDoc} */
    @Override
    public boolean hasNext() { return iterator.hasNext(); }

    /** {@inheritDoc} */
    @Override
    public XmlTreeNode next() {
        // For example, after three calls current is the third node and position is 3.
        current = (XmlTreeNode) iterator.next();
        position++;
        return current;
    }

    /** {@inheritDoc} */
    @Override
    public void remove() { iterator.remove(); }

}
