package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.ExprException;

/**
 * Coerces a sequence to a double.
 */

public final class CoerceToDouble {

  /**
   * @param value the sequence to coerce
   * @param nodeTest node test used for atomization
   * @param lenient if set, failures yield NaN and only the first entry of several is used
   * @return the double value
   * @throws ExprException if not lenient and the sequence is empty, has several entries or cannot be cast
   */
  public static double evaluate(final XmlSequence value, XmlNodeTest nodeTest, boolean lenient) throws ExprException {
    final int size = value.size();
    // Lenient mode maps an empty sequence to NaN; strict mode fails.
    if (0 == size) {
      if (lenient) {
        return Double.NaN;
      } else {
        throw new ExprException(new IllegalArgumentException("sequence is empty"));
      }
    }
    
    if (1 == size) {
      // lenient is passed as firstNodeOnly.
      final XmlTypedValue result = AtomizeFn.evaluate(value, nodeTest, lenient);
      final XmlAtomicValue av = result.getAtom(0);

      try {
        return av.castAsDouble();
      } catch (final XmlAtomicValueCastException e) {
        if (lenient) {
          return Double.NaN;
        } else {
          throw new ExprException(e);
        }
      }
    }
    
    // Several entries are accepted only in lenient mode, and only the first atom is used. A node
    // set atomizes just its first node; for atoms, (3, "x") gives 3.0.
    if (lenient) {
      final XmlTypedValue result = AtomizeFn.evaluate(value, nodeTest, lenient);
      final XmlAtomicValue av = result.getAtom(0);

      try {
        return av.castAsDouble();
      } catch (final XmlAtomicValueCastException e) {
        return Double.NaN;
      }
    } else {
      // Strict mode rejects several entries before any atomization or cast.
      throw new ExprException(new IllegalArgumentException("sequence contains multiple entries"));
    }
  }

}
