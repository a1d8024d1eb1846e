/*
 * Reads a local variable by its numeric slot: execute asks the context for the local variable at
 * the stored index and returns that sequence as is. A name must be given at construction, but it
 * is only checked for null and is not kept. link does nothing. showplan supports only the native
 * format and writes an element named after the class that contains an index element.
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

class LocalVariableRefExpr extends XmlSequencePullExpr {
    private final int index;

    /**
     * The IllegalArgumentException message is the ExpandedName class name, taken from the wrapped
     * NullPointerException's message.
     */
    public LocalVariableRefExpr(int newIndex, ExpandedName newName) {
        if (newName == null) {
            throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
        }
        
        index = newIndex;
    }

    @Override
    public void link(ExprLinkContext linkContext) {
        // No-op
    }

    @Override
    public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat) throws SAXException {
        if (ExprPlanFormat.NATIVE == planFormat) {

            // Use our class name as the node name in the plan output.
            final ExpandedName elementName = ExpandedName
                    .makeName(StripQualifiers.strip(getClass().getName()));

            // The nested try/finally blocks make sure both endElement calls run even if writing
            // the inner text throws, so the plan output stays balanced.
            ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try {
                final ExpandedName indexElement = ExpandedName.makeName("index");
                
                ch.startElement(indexElement, null, XSDL.UNTYPED_ANY);
                try {
                    // The index is written in decimal, so slot 3 produces the text "3" inside the
                    // index element.
                    ch.text(Integer.toString(index), false);
                } finally {
                    ch.endElement(indexElement, null, XSDL.UNTYPED_ANY);
                }
            } finally {
                ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            // Any format other than native is rejected, with the format's string form as the
            // message.
            throw new UnsupportedOperationException(planFormat.toString());
        }
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        // The index is passed on unchecked; whether the slot exists is decided by the context.
        return context.getLocalVariableByIndex(index);
    }
}
