/*
 * Stands for the empty sequence as one shared, stateless expression obtained through getInstance.
 * Each evaluation form returns or emits nothing: an empty item sequence, an empty atom sequence,
 * an empty string, or a start/end sequence pair with no items between. The effective boolean value
 * is false, while the boolean, numeric and binary accessors throw instead of converting, as there
 * is no item to convert. Linking does nothing, and plan output is a single empty element named
 * after the class.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * An XQuery/XPath2 expression that can be linked and evaluated to an empty
 * sequence.
 *
 */
final class EmptySequenceExpr implements Expr {

    /**
     * Only instance; the private constructor keeps callers on getInstance, and sharing works
     * because the class has no fields.
     */
    private static final Expr INSTANCE = new EmptySequenceExpr();

    private EmptySequenceExpr() {
    }

    public static Expr getInstance() {
        return INSTANCE;
    }

    public void link(ExprLinkContext linkContext) {
        // no-op
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        // Only the native format is supported; any other format throws with the format's string as
        // message.
        if (ExprPlanFormat.NATIVE == format) {
            // a delegate Expr with a common name based on the implementation
            // class name.
            final ExpandedName name =
                    new ExpandedName(StripQualifiers.strip(this.getClass().getName()));
            // A start and end with nothing between yield one empty element, named from the class
            // name after StripQualifiers.strip.
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        return ItemSequence.EMPTY;
    }


    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler destination) throws SAXException {
        // The bracketing pair with no items tells the handler a sequence was produced but is
        // empty, unlike the typed-value push form below, which sends no events at all.
        destination.startSequence();
        destination.endSequence();
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
        return AtomSequence.EMPTY;
    }

    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) {
        // no events to push.
    }

    public String stringValue(ExprFocus focus, ExprContext context) {
        return "";
    }

    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler destination) throws SAXException {
        // Sends one zero-length string atom, so the pushed string form is a single empty string
        // rather than no item, matching the empty String returned above.
        destination.atom(XsString.ZERO_LENGTH);
    }

    /**
     * @throws NullPointerException
     *             always
     */
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) {
         throw new NullPointerException();
    }

    /**
     * @throws NullPointerException
     *             always
     */
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) {
         throw new NullPointerException();
    }

    /**
     * @return false
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) {
        return false;
    }

    /**
     * @throws NullPointerException
     *             always
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) {
        throw new NullPointerException();
    }

    /**
     * @throws NullPointerException
     *             always
     */
    public double doubleValue(ExprFocus focus, ExprContext context) {
        throw new NullPointerException();
    }

    /**
     * @throws NullPointerException
     *             always
     */
    public int intValue(ExprFocus focus, ExprContext context) {
        throw new NullPointerException();
    }

}
