/*
 * Emits one fixed typed value as text, independent of focus and context; showplan writes that
 * value inside an element named after this class.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class LiteralExpr extends BufferedSequenceExpr {

    /**
     * Fixed at construction; nothing about it is resolved or changed later, which is why link does
     * nothing.
     */
    private final XmlTypedValue value;

    public LiteralExpr(XmlTypedValue value) {
        this.value = value;
    }

    public void link(ExprLinkContext context) {
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(this.value, false);
            }
            finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws SAXException {
        // Hands the value and handler to TextEmitter, with the same false flag that showplan
        // passes to handler.text.
        TextEmitter.emitText(this.value, false, handler);
    }
}
