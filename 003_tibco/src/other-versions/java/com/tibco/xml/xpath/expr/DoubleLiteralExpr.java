/*
 * Constant xs:double expression that keeps its value both as a primitive double and as an XsDouble
 * atom. It answers each evaluation method from one of these without looking at focus or context.
 * Sequence, typed and streamed results all hand out the same atom, and the string forms use
 * XsDouble.canonicalForm. Boolean, int and binary conversions go through the atom's casts, with
 * cast failures rethrown as ExprException.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

final class DoubleLiteralExpr extends ConstantExpr {
    
    /**
     * The primitive serves doubleValue and the string forms; the atom serves every sequence, typed
     * and conversion result. Each constructor sets both fields from its one argument.
     */
    private final double number;
    private final XsDouble doubleAtom;

    public DoubleLiteralExpr(XsDouble double_) {
        this.number = double_.castAsDouble();
        this.doubleAtom = double_;
    }

    @Override
    protected XmlSequence asSequence() {
        return doubleAtom;
    }
    
    public DoubleLiteralExpr(double number) {
        this.number = number;
        this.doubleAtom = XsDouble.makeDouble(number);
    }

    /**
     * A null Double fails with NullPointerException when it is unboxed here.
     */
    public DoubleLiteralExpr(Double number) {
        this.number = number.doubleValue();
        this.doubleAtom = XsDouble.makeDouble(this.number);
    }

    /**
     * @see Expr#execute(ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext xqContext) {
        return doubleAtom;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    @Override
    public void execute(ExprFocus focus, ExprContext xqContext, XmlSequenceHandler sch) throws SAXException {
        // Streams the atom to the handler as one text item instead of building a sequence.
        sch.text(doubleAtom, false);
    }
    
    @Override
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext xqContext) {
        return doubleAtom;
    }

    @Override
    public void typedValue(ExprFocus focus, ExprContext xqContext, XmlSequenceHandler handler) throws SAXException {
        handler.text(doubleAtom, false);        
    }

    /**
     * @see Expr#doubleValue(ExprFocus, ExprContext)
     */
    @Override
    public double doubleValue(ExprFocus focus, ExprContext xqContext) {
        return number;
    }

    /**
     * @see Expr#stringValue(ExprFocus, ExprContext)
     */
    @Override
    public String stringValue(ExprFocus focus, ExprContext xqContext) {
        // The canonical string is computed from the primitive on each call and is not cached.
        return XsDouble.canonicalForm(number);
    }
        
    /**
     * @see #stringValue(ExprFocus, com.tibco.xml.xquery.ExprContext)
     * @see com.tibco.xml.xquery.Expr#stringValue(com.tibco.xml.xquery.ExprFocus, ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */        
    @Override
    public void stringValue(ExprFocus focus, ExprContext xqContext, XmlSequenceHandler handler) throws SAXException {
        handler.text(XsDouble.canonicalForm(number), false);
    }    

    /**
     * Uses the same cast as booleanValue, so the two methods always agree; a cast failure is
     * wrapped in ExprException.
     */
    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext xqContext) throws ExprException {
        try {
            return doubleAtom.castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException (e);
        }
    }

    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext xqContext) throws ExprException {
        try {
            return doubleAtom.castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException (e);
        }
    }

    /**
     * The conversion to int is left entirely to the atom's castAsInt; a failure becomes an
     * ExprException that keeps the cast exception as its cause.
     */
    @Override
    public int intValue(ExprFocus focus, ExprContext xqContext) throws ExprException {
        try {
            return doubleAtom.castAsInt();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException (e);
        }
    }
    
    /**
     * The binary conversions follow the same pattern: the atom's cast result, or the cast failure
     * wrapped in ExprException.
     */
    @Override
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext xqContext) throws ExprException {
        try {
            return doubleAtom.castAsBase64Binary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException (e);
        }
    }
    
    @Override
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext xqContext) throws ExprException {
        try {
            return doubleAtom.castAsHexBinary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException (e);
        }
    }
}
