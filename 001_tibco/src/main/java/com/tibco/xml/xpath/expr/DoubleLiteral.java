/*
 * Represents an XPath double constant whose value is fixed at construction, so every evaluation
 * ignores the focus and host. The value is kept in two forms: a primitive double for numeric
 * requests, and an XsDouble item for sequence, typed and cast requests. Each constructor derives
 * one form from the other. Text output uses the canonical lexical form of the double. A failed
 * cast to boolean, int or binary comes back as an ExprException wrapping the cast error.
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

/**
 * An expression that returns a constant double value.
 */
final class DoubleLiteral extends ContentExpr {

    /**
     * The constant value.
     */
    private final double value;
    /**
     * Item form of value; both execute and typedValue return this same instance unchanged, so
     * callers share it.
     */
    private final XsDouble xsValue;

  protected XmlSequence evaluateItems() {
    return xsValue;
  }

    public XmlSequence execute(ExprFocus focus, ExprContext host) {
      return xsValue;
    }

    public void execute(ExprFocus focus, ExprContext host, XmlSequenceHandler seq) throws SAXException {
        // Streams the item itself to the handler, not its canonical string; the canonical text is
        // sent only by the streaming stringValue.
        seq.text(xsValue, false);
    }
      


    public XmlTypedValue typedValue(ExprFocus focus, ExprContext host) {
      return xsValue;
    }

    public void typedValue(
        ExprFocus focus,
        ExprContext host,
        XmlSequenceHandler seq)
        throws SAXException {
        seq.text(xsValue, false);
    }
      

    public double doubleValue(ExprFocus focus, ExprContext host) {
        return value;
    }

    public String stringValue(ExprFocus focus, ExprContext host) {
      // Built from the primitive field, so both stringValue forms give the same canonical text for
      // a given literal.
      return XsDouble.canonicalForm(value);
    }

    public void stringValue(ExprFocus focus, ExprContext host, XmlSequenceHandler seq)
        throws SAXException {
        seq.text(XsDouble.canonicalForm(value), false);
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext host) throws ExprException {
      try {
        // The cast rules belong to XsDouble, so effectiveBooleanValue and booleanValue give
        // identical results for this literal.
        return xsValue.castAsBoolean();
      } catch (XmlAtomicValueCastException e) {
        throw new ExprException(e);
      }
    }
    public boolean booleanValue(ExprFocus focus, ExprContext host) throws ExprException {
      try {
        return xsValue.castAsBoolean();
      } catch (XmlAtomicValueCastException e) {
        throw new ExprException(e);
      }
    }

    public int intValue(ExprFocus focus, ExprContext host) throws ExprException {
      try {
        return xsValue.castAsInt();
      } catch (XmlAtomicValueCastException e) {
        throw new ExprException(e);
      }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext host) throws ExprException {
      try {
        return xsValue.castAsBase64Binary();
      } catch (XmlAtomicValueCastException e) {
        throw new ExprException(e);
      }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext host) throws ExprException {
      try {
        return xsValue.castAsHexBinary();
      } catch (XmlAtomicValueCastException e) {
        throw new ExprException(e);
      }
    }


    /**
     * Constructor.
     * 
     * @param xsValue
     *            An xs:double value
     */
    public DoubleLiteral(XsDouble xsValue) {
        // The primitive is read back from the given item, so the two forms always agree.
        this.value = xsValue.castAsDouble();
        this.xsValue = xsValue;
    }


    /**
     * Constructor.
     * 
     * @param v
     *            A double value
     */
    public DoubleLiteral(double v) {
        this.value = v;
        this.xsValue = XsDouble.makeDouble(value);
    }

    /**
     * Constructor.
     * 
     * @param v
     *            A double value
     */
    public DoubleLiteral(Double v) {
        // Unboxing a null Double throws NullPointerException before either field is set.
        this.value = (double) v;
        this.xsValue = XsDouble.makeDouble(value);
    }

}
