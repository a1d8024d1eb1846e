/*
 * Evaluates one axis step from the focus's context node and keeps only text nodes, skipping every
 * other node kind. The axis iterator source is resolved once in the constructor. The result is
 * built the same lazy way as for the named-node step: no match gives an empty sequence, one match
 * the bare node, and several a NodeSequence in iterator order. Plan output is not supported.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.Iterator;

/**
 * An axis step, where the axis contains text() nodes
 */
final class TextAxisExpr extends BaseExpr {
    private final IterableAxis axis;

    public TextAxisExpr(final Axis a) {
        axis = IterableAxisLookup.lookupAxis(a);
    }

    /**
     * The step has no operands, so there is nothing to link.
     */
    @Override
    public void link(ExprLinkContext linkContext) {
        // Do nothing
    }
    
    @Override
    public void showplan(XmlContentHandler h, ExprPlanFormat format) {
        // Throws on every call, whatever the format, with the class name as the message.
        throw new UnsupportedOperationException(this.getClass().getName());
    }
    
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        XmlItem contextItem = focus.getContextItem();
        // A context item that is not a tree node gives an empty result rather than an error.
        if (contextItem instanceof XmlTreeNode) {
            return selectTextNodes((XmlTreeNode)contextItem);
        }
        return NodeSequence.EMPTY;
    }

    /**
     * Get the text nodes on an axis.
     * 
     * @param node
     *            The context node.
     */
    private XmlNodeList selectTextNodes(XmlTreeNode node) {
        // No node test is given to the iterator, so the kind check below does all the filtering.
        Iterator it = axis.iterator(node, null);
        XmlTreeNode firstNode = null;
        NodeSequence nodeSequence = null;
        while (it.hasNext()) {
            XmlTreeNode axisNode = (XmlTreeNode)it.next();
            XmlNodeKind kind = axisNode.getNodeKind();
            if (kind == XmlNodeKind.TEXT) {
                // The first text node is held alone, and a NodeSequence is created only when a
                // second one arrives. For example, with nodes element x, text t1 and text t2,
                // firstNode becomes t1, and the result is the sequence [t1, t2].
                if (firstNode == null) {
                    firstNode = axisNode;
                } else {
                    if (nodeSequence == null) {
                        nodeSequence = new NodeSequence();
                        nodeSequence.add(firstNode);
                    }
                    nodeSequence.add(axisNode);
                }
            }
        }
        if (nodeSequence!=null) return nodeSequence;
        // A single text node is returned as the node itself rather than wrapped in a sequence.
        if (firstNode!=null) return firstNode;
        return NodeSequence.EMPTY;
    }

}
