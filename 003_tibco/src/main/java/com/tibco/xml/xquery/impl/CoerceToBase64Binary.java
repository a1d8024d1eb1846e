package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.ExprException;

/**
 * Coerces a sequence to base64Binary bytes.
 */

public final class CoerceToBase64Binary {

  /**
   * @param value the sequence to coerce
   * @param nodeTest node test used for atomization
   * @param firstNodeOnly if set, only the first node of a node set is atomized
   * @return the decoded bytes of the first atom
   * @throws ExprException if the sequence is empty or cannot be cast
   */
  public static byte[] evaluate(final XmlSequence value, XmlNodeTest nodeTest, boolean firstNodeOnly) throws ExprException {
    // Atomization can yield several atoms, but only the first is decoded and the rest are ignored.
    final XmlTypedValue result = AtomizeFn.evaluate(value, nodeTest, firstNodeOnly);
    // An empty result is an error rather than zero bytes.
    if (result.isEmpty()) {
      throw new ExprException("empty-sequence cannot be converted to base64Binary");
    }
    final XmlAtomicValue av = result.getAtom(0);
    try {
      return av.castAsBase64Binary();
    } catch (final XmlAtomicValueCastException e) {
      // Cast failures are wrapped, with the original exception kept as the cause.
      throw new ExprException(e);
    }
  }

}
