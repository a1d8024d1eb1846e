/*
 * Serves the namespace axis by delegating to the node's getNamespaces overloads: the test-taking
 * one for a non-null test, the plain one otherwise, and Iterators.EMPTY for a null node;
 * getInstance returns a shared instance.
 */
package com.tibco.xml.xpath.expr.iter;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Axis;

import java.util.Iterator;

/**
 * Implementation of the <code>namespace</code> axis.
 */


public class IterableNamespaceAxis extends AbstractIterableAxis
{
    private static final IterableAxis instance = new IterableNamespaceAxis();

    public static IterableAxis getInstance()
    {
        return instance;
    }

    
    /**
     * Public, allowing extra instances besides the shared one.
     */
    public IterableNamespaceAxis()
    {
        super(Axis.NAMESPACE);
    }

    public Iterator iterator(XmlTreeNode node, XmlNodeTest test)
    {
        if (null != node) {
            if (test != null) {
                return node.getNamespaces(test);
            }
            return node.getNamespaces();            
        }
        return Iterators.EMPTY;
    }

}
