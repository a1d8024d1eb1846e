/*
 * Holds a constant string both as an XsString atom and as plain text, filled together by either
 * constructor so the two describe the same value. Evaluation ignores focus and context: sequence
 * and typed results return the atom, stringValue returns the text, and the typed push form sends
 * the atom to the handler. Linking does nothing, and the native plan is one element whose text is
 * the atom.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 *
 * String literal expression; its plan is an element holding the string data.
 *
 */
final class StringLiteralExpr extends AbstractStringTypeExpr {

    private final XsString atom;
    /**
     * Cached text so stringValue returns it without casting the atom on each call.
     */
    private final String text;

    public StringLiteralExpr(String value) {
        // Null is rejected up front, so neither constructor leaves atom null; an empty string is
        // accepted.
        if (value == null) {
            throw new IllegalArgumentException("String literal is null");
        }
        this.atom = new XsString(value);
        this.text = value;
    }

    public StringLiteralExpr(XsString atom) {
        if (atom == null) {
            throw new IllegalArgumentException("XsString literal is null");
        }
        this.atom = atom;
        this.text = atom.castAsString();
    }

    public void link(ExprLinkContext linkContext) {
        // no-op
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            final ExpandedName name =
                ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            // finally closes the element even if writing the text fails, keeping start and end
            // events paired.
            try {
                handler.text(atom, false);
            } finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        return atom;
    }

    public String stringValue(ExprFocus focus, ExprContext context) {
        return text;
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
        return atom;
    }

    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws SAXException {
        // Sends the atom itself rather than text, so the handler receives a typed string item.
        handler.atom(atom);
    }
}
