/*
 * Base for axis steps that remember which XPath axis they walk and leave node selection to
 * subclasses. execute takes the focus's context item and passes it to selectAxisNodes, using the
 * context's load configuration as the node test. Linking does nothing, and the plan output only
 * names the axis.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.XPathAxis;

import org.xml.sax.SAXException;

/**
 * Base class for XPath axis steps.
 */
abstract class AxisExpr extends BaseExpr {
    private final XPathAxis axis;
    
    public AxisExpr(XPathAxis axis) {
        this.axis = axis;
    }

    public final void link(ExprLinkContext factory) {
    }
    
    /**
     * Writes an element named after the class, with its package stripped, wrapping an axis element
     * that holds the axis name. The finally blocks close both elements even if writing the text
     * throws. Only NATIVE format is accepted; any other mode throws.
     */
    public final void showplan(XmlContentHandler sink, ExprPlanFormat mode)
            throws SAXException {
        if (ExprPlanFormat.NATIVE == mode) {
            ExpandedName extype = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            sink.startElement(extype, null, XSDL.UNTYPED_ANY);
            try {
                sink.startElement(ExpandedName.makeName("axis"), null, XSDL.UNTYPED_ANY);
                try {
                    sink.text(axis.getName(), false);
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
     * A null context item gives NodeSequence.EMPTY rather than an error, so a step evaluated
     * without a focus selects nothing.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlItem item = focus.getContextItem();
        if (item != null) {
            return selectAxisNodes(item, context.getLoadConfig());
        }
        else {
            return NodeSequence.EMPTY;
        }
    }

    protected abstract XmlSequence selectAxisNodes(XmlItem contextItem, XmlNodeTest nodeTest);

}
