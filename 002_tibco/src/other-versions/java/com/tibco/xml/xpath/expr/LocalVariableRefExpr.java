/*
 * Reads a local variable's value by position: execute asks the context for the sequence at the
 * index fixed at construction, ignoring the focus. Linking does nothing, and the native plan is an
 * element holding a nested index element whose text is the number.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * A variable reference to a local variable (e.g., $x), resolved by index
 * through the context's getLocalVariableByIndex method.
 *
 */
class LocalVariableRefExpr extends XmlSequencePullExpr {

    private final int index;

    public LocalVariableRefExpr(int index, ExpandedName name) {
        // A null name fails with IllegalArgumentException carrying the ExpandedName class name as
        // message; only the index is kept.
        if (name == null) {
            throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
        }
        this.index = index;

    }

    public void link(ExprLinkContext linkContext) {
        // no-op
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            final ExpandedName name =
                ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            // The inner and outer finally blocks end both elements even when writing the index
            // text throws; e.g. index 0 gives an outer element wrapping an index element with text
            // 0.
            try {
                handler.startElement(ExpandedName.makeName("index"), null, XSDL.UNTYPED_ANY);
                try {
                    handler.text(Integer.toString(index), false);
                } finally {
                    handler.endElement(ExpandedName.makeName("index"), null, XSDL.UNTYPED_ANY);
                }
            } finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }


    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        // Reads through getLocalVariableByIndex rather than the global lookup; which indexes are
        // valid is up to the context.
        return context.getLocalVariableByIndex(index);
    }
}
