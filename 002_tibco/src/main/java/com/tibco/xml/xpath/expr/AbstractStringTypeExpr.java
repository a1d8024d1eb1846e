/*
 * Gives string-valued expressions every Expr view from the one String that subclasses supply
 * through stringValue(focus, exprContext). Typed and streamed results wrap it as an XsString atom,
 * reusing XsString.ZERO_LENGTH for the empty string. Numeric, boolean and binary views parse it
 * with the matching schema type, and parse failures become ExprException, except in doubleValue.
 * The subclass's string must not be null, since several methods call length on it.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.BooleanFn;

import org.xml.sax.SAXException;

/**
 * Base class for String returning expr implementations.
 */

public abstract class AbstractStringTypeExpr implements Expr {

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // Returns the XsString from typedValue, so the result holds one item even for an empty
        // string.
        return typedValue(focus, exprContext);
    }

    public void execute(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        // Delegates to the handler form of stringValue, which emits the same atom that typedValue
        // would build.
        stringValue(focus, exprContext, handler);
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        String s = stringValue(focus, exprContext);
        // An empty result maps to the shared zero-length constant instead of a new XsString.
        if (s.length() != 0) {
            return new XsString(s);
        }
        return XsString.ZERO_LENGTH;
    }

    public void typedValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler)
        throws ExprException, SAXException {
        String s = stringValue(focus, exprContext);
        if (s.length() != 0) {
            handler.atom(new XsString(s));
        }else {
            handler.atom(XsString.ZERO_LENGTH);
        }
    }

    public void stringValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        String s = stringValue(focus, exprContext);
        if (s.length() != 0) {
            handler.atom(new XsString(s));
        }else {
            handler.atom(XsString.ZERO_LENGTH);
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // The text must be valid base64; anything else surfaces as ExprException.
            return XsBase64Binary.parseBase64Binary(stringValue(focus, exprContext));
        }catch(XmlAtomicValueParseException e) {
            throw new ExprException(e);
        }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return XsHexBinary.parseHexBinary(stringValue(focus, exprContext));
        }catch(XmlAtomicValueParseException e) {
            throw new ExprException(e);
        }
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // The effective boolean value follows BooleanFn's string rule in every mode, while
        // booleanValue below depends on legacy mode.
        return BooleanFn.evaluate(stringValue(focus, exprContext));
    }

    public boolean booleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // In legacy mode a string converts as it does for the effective boolean value; otherwise
        // it must parse as an xs:boolean literal, and other text, for example "yes", raises
        // ExprException.
        if (exprContext.isLegacyMode()) {
            return BooleanFn.evaluate(stringValue(focus, exprContext));
        }
        try {
            return XsBoolean.parseBoolean(stringValue(focus, exprContext));
        }catch(XmlAtomicValueParseException e) {
            throw new ExprException(e);
        }
    }

    public double doubleValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // For example "12.5" gives 12.5, while "abc" yields NaN here but throws in intValue.
            return XsDouble.parseDouble(stringValue(focus, exprContext));
        }catch(XmlAtomicValueParseException e) {
            return Double.NaN;  // just for this one, we want NaN rather than throwing
        }
    }

    public int intValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // Strings that do not parse as an int, for example "abc", raise ExprException.
            return XsInt.parseInt(stringValue(focus, exprContext));
        }catch(XmlAtomicValueParseException e) {
            throw new ExprException(e);
        }
    }
}
