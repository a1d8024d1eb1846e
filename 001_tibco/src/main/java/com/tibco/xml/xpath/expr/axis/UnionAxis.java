/*
 * Joins two node axes into one. iterate runs both axes on the same context node and node test, and
 * merges the two results through UnionIterator.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

import java.util.Iterator;

public class UnionAxis implements NodeAxis {
    private final NodeAxis first, second;
    
    /**
     * Both child iterators are created at once here. The merge then reads them lazily as next is
     * called.
     */
    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest) {
        return new UnionIterator(
            first.iterate(contextNode, nodeTest), 
            second.iterate(contextNode, nodeTest));
    }
    
    public UnionAxis(NodeAxis first, NodeAxis second) {
        this.first = first;
        this.second = second;
    }
}
