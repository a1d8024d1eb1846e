/*
 * Collects every node the chosen axis yields for a context node and node test, with no filtering.
 * It returns the empty sequence, the single node itself, or a NodeSequence in axis order. The axis
 * walk comes from AxisFactory, and the collecting pattern is the one NamedNodeAxis uses, minus the
 * name check.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

/**
 * Collects all nodes selected by an axis into a node list.
 */
class NodeCollectingAxis extends AxisExpr2 {
    
    private final AxisExpression nodeAxis;

    public NodeCollectingAxis(XPathAxis axis) {
        super(axis);
        this.nodeAxis = AxisFactory.create(axis);
    }

    /**
     * A NodeSequence is allocated only when the second node arrives, and the first node is added
     * to it first so order is kept. Zero nodes gives NodeSequence.EMPTY and one node gives that
     * node.
     */
    protected XmlNodeList selectNodes(XmlTreeNode contextNode, XmlNodeTest nodeTest) {
        Iterator it = nodeAxis.iterate(contextNode, nodeTest);
        XmlTreeNode node = null;
        NodeSequence result = null;
        while (it.hasNext()) {
            XmlTreeNode n = (XmlTreeNode)it.next();
            if (null == node) {
                node = n;
            }
            else {
                if (null == result) {
                    result = new NodeSequence();
                    result.add(node);
                }
                result.add(n);
            }
        }
        if (null != result) {
            return result;
        }
        if (null != node) {
            return node;
        }
        return NodeSequence.EMPTY;
    }

}
