/*
 * Computes an effective boolean from a double, a string or a sequence. The sequence form looks
 * only at the first item: a tree node is true outright, and an atomic value is dispatched on its
 * uber type to the double or string form, so all paths share the same zero, NaN and empty-string
 * rules.
 */
package com.tibco.xml.xquery.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.exceptions.FoExceptionInvalidArgumentType;

/**
 * Effective boolean value of numbers, strings and sequences.
 */
public class BooleanFn {

  public static boolean evaluate(final double flag) {
    // Both 0.0 and -0.0 compare equal to 0 and give false; NaN needs its own check because NaN ==
    // 0 is false. Example: 0.5 gives true, NaN gives false.
    if (flag == 0) {
      return false;
    } else if (Double.isNaN(flag)) {
      return false;
    } else {
      return true;
    }
  }

  public static boolean evaluate(final String flag) {
    // Any non-empty string is true, including "false" and "0"; a null string throws
    // NullPointerException from length().
    if (flag.length() > 0) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean evaluate(final XmlSequence flag) throws ExprException {
    // Items after the first are never examined, so (0, 1) is false because the first item is 0.
    if (flag.size() == 0) {
      return false;
    } else {
      final XmlItem ei = flag.getItem(0);
      if (ei instanceof XmlTreeNode) {
        return true;
      } else if (ei instanceof XmlAtomicValue) {
        final XmlAtomicValue av = (XmlAtomicValue) ei;
        final XmlUberType ut = av.getUberType();
        // Untyped values are read as strings, so an untyped "0" is true because it is non-empty.
        if (UT.UNKNOWN == ut) {
          return BooleanFn.evaluate(av.castAsString());
        } else if (ut.isA(UT.BOOLEAN)) {
          try {
            return av.castAsBoolean();
          } catch (final XmlAtomicValueCastException e) {
            throw new RuntimeException();
          }
        } else if (ut.isA(UT.STRING)) {
          return BooleanFn.evaluate(av.castAsString());
        } else if (ut.isA(UT.NUMBER)) {
          try {
            return BooleanFn.evaluate(av.castAsDouble());
          } catch (final XmlAtomicValueCastException e) {
            throw new RuntimeException();
          }
        } else {
          // Atomic types that are not boolean, string or number, such as dates, raise an
          // invalid-argument-type error naming the boolean function.
          throw new com.tibco.xml.xquery.exceptions.FoExceptionInvalidArgumentType(
              ExpandedName.makeName("http://www.w3.org/2005/04/xpath-functions", "boolean"),
              av);
        }
      }
    }
    // the first item is neither a tree node nor an atomic value
    throw new IllegalArgumentException();
  }
}
