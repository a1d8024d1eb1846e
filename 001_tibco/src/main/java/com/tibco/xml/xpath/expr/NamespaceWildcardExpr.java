/*
 * Name step that matches any local name within one namespace URI along a chosen axis. The
 * constructor registers the name with local part "*" and builds the axis iterator. Selection walks
 * that axis from the given node and keeps only named nodes whose namespace URI matches. The result
 * is the empty sequence, a single node, or a node sequence, depending on how many nodes match.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

class NamespaceWildcardExpr extends NameStep {

    private final AxisExpression nodeTest;

    /*
     *  (non-Javadoc)
     * @see com.tibco.xml.xpath.expr.NameStep#selectNodes(com.tibco.xml.data.primitive.XmlTreeNode,
     *      com.tibco.xml.data.primitive.ExpandedName)
     */
    @Override
    protected XmlNodeList selectNodes(XmlTreeNode n, ExpandedName nodeName) {
        // The axis is iterated from the node with a null second argument, and only the namespace
        // part of the step's name is used for filtering.
        return NamespaceWildcardExpr.filterByNamespace(nodeTest.iterate(n, null), nodeName.getNamespaceURI());
    }

    private static XmlNodeList filterByNamespace(Iterator a, String namespaceURI) {
        XmlTreeNode singleResult = null;
        NodeSequence seq = null;
        for (; a.hasNext();) {
            XmlTreeNode n = (XmlTreeNode)a.next();
            ExpandedName nodeName = n.getName();
            // Nodes without a name are skipped.
            if (null == nodeName) {
                continue;
            }
            if (nodeName.getNamespaceURI() == namespaceURI) {
                // A list is created only on the second match, so a lone match is returned as the
                // node itself; for matches A, B and C the result is the sequence [A, B, C].
                if (null == singleResult) {
                    singleResult = n;
                } else {
                    if (null == seq) {
                        // Init nodeSequence and copy singleResult
                        seq = new NodeSequence();
                        seq.add(singleResult); // first node
                    }
                    seq.add(n);
                }
            }
        }
        if (null != seq) {
            return seq;
        }
        if (null != singleResult) {
            return singleResult;
        }
        // With no matches, the shared empty sequence is returned.
        return NodeSequence.EMPTY;
    }

    /**
     * @param nsuri the namespace URI that selected nodes must have
     * @param axis the axis along which nodes are iterated
     */
    public NamespaceWildcardExpr(String nsuri, XPathAxis axis) {
        super(ExpandedName.makeName(nsuri, "*")); // $NON-NLS-1$
        // The axis expression is created once here and reused on every selection.
        nodeTest = AxisFactory.create(axis);
    }
}
