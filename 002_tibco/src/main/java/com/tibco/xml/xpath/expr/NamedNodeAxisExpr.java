/*
 * Evaluates one axis step from the focus's context node and keeps only the nodes whose kind has a
 * name. The axis iterator source is resolved once in the constructor and reused by every execute
 * call. execute passes the context's load configuration as the node test argument. The result is
 * built lazily: no match yields an empty sequence, exactly one yields the bare node, and more
 * yield a NodeSequence in the order the iterator returns them.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.expr.iter.IterableAxisLookup;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * An axis step, where the axis contains nodes with expanded names.
 * Nameless nodes are pruned from the results.
 */
final class NamedNodeAxisExpr extends BaseExpr {
    private final IterableAxis axis;

    public NamedNodeAxisExpr(final Axis a) {
        // The axis lookup happens once per expression, so execute does no axis resolution.
        axis = IterableAxisLookup.lookupAxis(a);
    }

    /**
     * The step has no operands, so there is nothing to link.
     */
    @Override
    public final void link(ExprLinkContext linkContext) { 
        // Do nothing
    }
    
    @Override
    public final void showplan(XmlContentHandler h, ExprPlanFormat format) throws SAXException {
        // Only the native format is handled. The plan is the class element with a single axis
        // child holding the axis name; other formats throw UnsupportedOperationException.
        if (ExprPlanFormat.NATIVE == format) {
            // Native plan
            ExpandedName opName = ExpandedName.makeName(StripQualifiers.strip(this.getClass().getName()));
            h.startElement(opName, null, XSDL.UNTYPED_ANY);
            try {
                h.startElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                try {
                    h.text(this.axis.getAxis().getName(), false);
                } finally {
                    h.endElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                h.endElement(opName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }
    
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        XmlItem contextItem = focus.getContextItem();
        // A context item that is not a tree node, such as an atomic value, gives an empty result
        // rather than an error.
        if (contextItem instanceof XmlTreeNode) {
            return selectNamedNodes((XmlTreeNode)contextItem, context.getLoadConfig());
        }
        return NodeSequence.EMPTY;
    }

    /**
     * Get the named nodes on an axis.
     * 
     * @param node
     *            The context node.
     * @param test
     *            The node test passed to the axis iterator.
     */
    private XmlNodeList selectNamedNodes(XmlTreeNode node, XmlNodeTest test) {
        // The iterator gets the node test passed in. Nodes whose kind reports no name are then
        // dropped here, whatever the test let through.
        Iterator it = axis.iterator(node, test);
        XmlTreeNode firstNode = null;
        NodeSequence nodeSequence = null;
        while (it.hasNext()) {
            XmlTreeNode axisNode = (XmlTreeNode)it.next();
            XmlNodeKind kind = axisNode.getNodeKind();
            if (kind.hasName()) {
                // No NodeSequence is allocated for a single match: the first match is kept alone
                // until a second arrives, and then both go into a new sequence. For example, if
                // the axis yields a text node, element a and element b, firstNode becomes a, and
                // on reaching b the sequence becomes [a, b].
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
        // A single match is returned as the node itself, which the return type accepts as an
        // XmlNodeList.
        if (firstNode!=null) return firstNode;
        return NodeSequence.EMPTY;
    }

}
