/*
 * Gives int-valued expressions every Expr view from the one value subclasses supply through
 * intValue. Typed results are a new XsInt built on each call. The double and string views come
 * straight from the Java int, while the boolean and binary views cast that XsInt.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * Base class for Integer returning expr implementations.
 */

public abstract class AbstractIntegerTypeExpr implements Expr {

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // execute and the handler methods all route through typedValue, so a change to how the
        // XsInt is built reaches every typed view.
        return typedValue(focus, exprContext);
    }

    public void typedValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler)
        throws ExprException, SAXException {
        // The XsInt goes to handler.text, not handler.atom.
        handler.text(typedValue(focus, exprContext), false);
    }
    
    public void execute(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        handler.text(typedValue(focus, exprContext), false);
    }
    
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        return new XsInt(intValue(focus, exprContext));
    }
    
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // Follows the XsInt cast to xs:boolean rather than a separate zero test.
        return new XsInt(intValue(focus, exprContext)).castAsBoolean();
    }

    public double doubleValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // Widening from int to double is exact, so 7 becomes 7.0 with no rounding.
        return intValue(focus, exprContext);
    }

    public String stringValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        int i = intValue(focus, exprContext);
        // Plain decimal with a leading minus for negatives, for example -42 gives "-42"; no
        // context mode is consulted, unlike the double base class.
        return Integer.toString(i);
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return new XsInt(intValue(focus, exprContext)).castAsHexBinary();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return new XsInt(intValue(focus, exprContext)).castAsBase64Binary();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }
}
