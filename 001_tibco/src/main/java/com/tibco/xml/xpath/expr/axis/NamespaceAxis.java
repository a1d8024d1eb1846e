/*
 * Gives the namespace axis by asking the context node for its namespaces through getNamespaces,
 * filtered when a node test is given. A null context node yields an empty iterator. getInstance
 * returns a shared instance, though the constructor is public.
 */
package com.tibco.xml.xpath.expr.axis;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * The namespace::node() expression
 */

public class NamespaceAxis extends AbstractAxis
{
    private static final AxisExpression instance = new NamespaceAxis();
    
    /**
     * @return singleton instance
     */
    public static AxisExpression getInstance() {
        return instance;
    }

    public Iterator iterate(XmlTreeNode contextNode, XmlNodeTest nodeTest)
    {
        // Without a context node the empty iterator is returned.
        if (contextNode != null) {
            // A non-null node test selects the filtered getNamespaces overload. Otherwise all of
            // the node's namespaces are returned.
            if (nodeTest != null) {
                return contextNode.getNamespaces(nodeTest);
            }
            else {
                return contextNode.getNamespaces();
            }
        }
        else {
            return Iterators.EMPTY;
        }
    }

    public NamespaceAxis()
    {
        super(XPathAxis.NAMESPACE);
    }


}
