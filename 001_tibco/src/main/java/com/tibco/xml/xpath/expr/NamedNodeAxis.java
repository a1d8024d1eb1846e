/*
 * Walks an XPath axis from the context node and keeps only the nodes whose kind reports hasName.
 * The walk itself comes from an AxisExpression that AxisFactory builds in the constructor. execute
 * supplies the context node and uses the context's load configuration as the node test, and
 * collectNamedNodes filters what the iterator yields. The result is the empty sequence, a single
 * node, or a NodeSequence in axis order. Linking does nothing, and the plan shows only the axis
 * name.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.expr.axis.AxisFactory;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.XPathAxis;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Selects only those nodes of an axis whose node kind has a name.
 */
final class NamedNodeAxis extends BaseExpr {
    
    /**
     * Created once in the constructor and reused for every evaluation.
     */
    private final AxisExpression nodeAxis;

    public NamedNodeAxis(XPathAxis axis) {
        this.nodeAxis = AxisFactory.create(axis);
    }

    public final void link(ExprLinkContext factory) {
        // do nothing
    }
    
    public final void showplan(XmlContentHandler sink, ExprPlanFormat mode)
            throws SAXException {
        if (ExprPlanFormat.NATIVE == mode) {
            ExpandedName extype = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            sink.startElement(extype, null, XSDL.UNTYPED_ANY);
            try {
                sink.startElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                try {
                    sink.text(nodeAxis.getAxis().getName(), false);
                } finally {
                    sink.endElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                sink.endElement(extype, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(mode.toString());
        }
    }
    
    /**
     * A context item that is absent or not a tree node, such as an atomic value, gives the empty
     * sequence rather than an error.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        XmlItem item = focus.getContextItem();
        if (item instanceof XmlTreeNode) {
            XmlTreeNode contextNode = (XmlTreeNode)item;
            return collectNamedNodes(contextNode, context.getLoadConfig());
        }
        return NodeSequence.EMPTY;
    }

    /**
     * Avoids allocating a list when there are zero or one matches. The first named node is held in
     * node, and a NodeSequence is created only when a second match arrives; the held node is added
     * first, so axis order is kept.
     */
    private XmlNodeList collectNamedNodes(XmlTreeNode contextNode, XmlNodeTest nodeTest) {
        Iterator it = nodeAxis.iterate(contextNode, nodeTest);
        XmlTreeNode node = null;
        NodeSequence list = null;
        while (it.hasNext()) {
            XmlTreeNode n = (XmlTreeNode)it.next();
            // Example: if the axis yields A, then an unnamed node, then B, with A and B named,
            // node becomes A, the unnamed node is skipped, and B creates the list [A, B].
            if (n.getNodeKind().hasName()) {
                if (null == node) {
                    node = n;
                }
                else {
                    if (null == list) {
                        list = new NodeSequence();
                        list.add(node);
                    }
                    list.add(n);
                }
            }
        }
        if (null != list) {
            return list;
        }
        if (null != node) {
            return node;
        }
        return NodeSequence.EMPTY;
    }

}
