/*
 * Abstract expression that selects nodes along one fixed XPath axis starting from the focus's
 * context item. execute only proceeds when that item is a tree node and hands it to the subclass's
 * selectNodes; any other item yields the empty node sequence. showplan describes the step in the
 * native plan format as an element named after the class, holding an axis element with the axis
 * name. Linking does nothing because this class holds no sub-expressions.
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
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.XPathAxis;

import org.xml.sax.SAXException;

abstract class AxisExpr2 extends BaseExpr {

    public AxisExpr2(XPathAxis axis) {
        this.axis = axis;
    }

    private final XPathAxis axis;

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext evalContext) throws ExprException {
        XmlItem i = focus.getContextItem();
        if (i instanceof XmlTreeNode) {
            XmlTreeNode n = (XmlTreeNode)i;
            return selectNodes(n, evalContext.getLoadConfig());
        }
        // Null contextItem or not a node
        return NodeSequence.EMPTY;
    }

    /**
     * Only the axis is held here, so there is nothing to link.
     */
    @Override
    public void link(ExprLinkContext factory) {
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
     *      com.tibco.xml.xquery.ExprPlanFormat)
     */
    @Override
    public void showplan(XmlContentHandler handler, ExprPlanFormat queryLanguage) throws SAXException {
        if (ExprPlanFormat.NATIVE == queryLanguage) {
            // The outer element name is the runtime class name with its qualifiers stripped, so
            // each subclass appears under its own name.
            ExpandedName eName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));

            handler.startElement(eName, null, XSDL.UNTYPED_ANY);
            // The nested try/finally blocks make sure every started element is ended even if
            // writing the text throws, keeping the handler's start and end events balanced.
            try {
                handler.startElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                try {
                    handler.text(axis.getName(), false);
                } finally {
                    handler.endElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                handler.endElement(eName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            // Any plan format other than the native one is rejected, with the format's text as the
            // exception message.
            throw new UnsupportedOperationException(queryLanguage.toString());
        }
    }

    protected abstract XmlNodeList selectNodes(XmlTreeNode n, XmlNodeTest nodeTest);
}
