/*
 * Models the XPath empty sequence as a stateless singleton reached through getInstance. Sequence
 * and typed requests return shared empty sequences, the string value is the zero-length string and
 * the effective boolean value is false. Requests for a single boolean, double, int or binary value
 * throw NullPointerException because there is no item to convert. Linking does nothing, since
 * there are no sub-expressions.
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
 * empty-expr ::= () 
 * The result of an empty expression is an empty XDM sequence. The static type of an empty
 * expression is empty. The effective boolean value of an empty sequence is false.
 */
final class EmptyExpr implements Expr {

    /**
     * The constructor is private, which makes this the only instance, so callers may share it
     * freely.
     */
    private static final Expr INSTANCE = new EmptyExpr();
    
    /**
     * @return Returns the instance.
     */
    public static Expr getInstance() {
        return INSTANCE;
    }
    
    /**
     * Constructor.
     * 
     */
    private EmptyExpr() {
        // nothing
    }

    public void link(ExprLinkContext fcf) {
        // nothing
    }

    public void showplan(XmlContentHandler sel, ExprPlanFormat ch) throws SAXException {
        if (ExprPlanFormat.NATIVE == ch) {
            // Plan output is a single empty element named after the unqualified class name.
            ExpandedName item = new ExpandedName(StripQualifiers.strip(getClass().getName()));
            sel.startElement(item, null, XSDL.UNTYPED_ANY);
            sel.endElement(item, null, XSDL.UNTYPED_ANY);
        } else {
            // Only the native plan format is supported; any other format throws with the format's
            // text as the message.
            throw new UnsupportedOperationException(ch.toString());
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext host) {
        return ItemSequence.EMPTY;
    }

    public void execute(ExprFocus focus, ExprContext host, XmlSequenceHandler seq) throws SAXException {
      // Reports a sequence with no items, unlike the streaming typedValue, which sends nothing to
      // the handler at all.
      seq.startSequence();
      seq.endSequence();
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext host) {
        return AtomSequence.EMPTY;
    }

    public void typedValue(ExprFocus focus, ExprContext host, XmlSequenceHandler seq) {
        // Do nothing
    }

    public String stringValue(ExprFocus focus, ExprContext host) {
      // The string value of the empty sequence is the empty string.
      return "";
    }

    public void stringValue(ExprFocus focus, ExprContext host, XmlSequenceHandler seq)
            throws SAXException {
        // Sends the zero-length string as an atom, matching the "" returned by the non-streaming
        // form.
        seq.atom(XsString.ZERO_LENGTH);
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext host) {
        throw new NullPointerException();
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext host) {
        throw new NullPointerException();
    }

    /**
     * Never throws, unlike booleanValue, which throws NullPointerException for the same empty
     * input.
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext host) {
      return false; 
    }
    public boolean booleanValue(ExprFocus focus, ExprContext host) {
      throw new NullPointerException();
    }

    public double doubleValue(ExprFocus focus, ExprContext host) {
        throw new NullPointerException();
    }

    public int intValue(ExprFocus focus, ExprContext host) {
        throw new NullPointerException();
    }
    
}
