package com.tibco.xml.xpath.expr.iter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.Iterator;

/**
 * Implementation of a union of two instances of {@link XmlIterableAxis}.
 * Iteration merges both axes by comparing their nodes; a node found
 * in both is returned once.
 * Nulls are skipped.
 */
public class IterableUnionAxis implements XmlIterableAxis
{
    private final XmlIterableAxis first;
    private final XmlIterableAxis second;

    public IterableUnionAxis(XmlIterableAxis first, XmlIterableAxis second)
    {
        this.first = first;
        this.second = second;
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
            // Both axes are queried with the same node and test; each call builds a fresh merging
            // iterator, so every call starts from the beginning.
            return new
                UnionNodeIterator(
                    first.iterator(node, test),
                    second.iterator(node, test)
                 );
    }
}
