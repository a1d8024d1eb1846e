/*
 * Implements the "<=" comparison for atomic values and for mixed pairs of numbers, strings,
 * booleans and nodes. Mixed pairs are compared as numbers: strings are parsed as doubles, booleans
 * become 1.0 or 0.0, and nodes go through their string value. A string that does not parse makes
 * the comparison false instead of raising an error. One stateless instance is shared through
 * getInstance.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;

class LessOrEqualOp extends ValueComparator {

  private static final ComparisonOperator INSTANCE = new LessOrEqualOp();

  public static ComparisonOperator getInstance() {
    return INSTANCE;
  }

  public boolean constantResult(boolean sameExpression) {
    return !sameExpression;
  }

  public boolean mapBooleanLeft(boolean leftSubExpression) {
    return true;
  }

  public boolean compareAtomic(XmlUberType lType, XmlAtomicValue lhs, XmlUberType rType,
                               XmlAtomicValue rhs, ExprContext context) throws ExprException {
    // The comparison relies on lhs's own compareTo. A ClassCastException is reported as a cast
    // error naming lhs's type, and an ordering the type does not support gives false.
    try {
      //use Comparable interface on lhs, but just pass rhs.
      return lhs.compareTo(rhs) <= 0;
    } catch (ClassCastException e) {
      throw new ExprException(new XmlAtomicValueCastException(rhs, lhs.getTypeName()));
    } catch (UnsupportedOperationException dte) {
      return false;
    }
  }

  public boolean compareNumbers(double lhs, double rhs) {
    return lhs <= rhs;
  }

  public boolean compareStrings(String lhs, String rhs) {
    try {
      // Both strings are compared as numbers rather than as text, so "10" <= "9" is false. If
      // either string fails to parse, the result is false.
      return XsDouble.parseDouble(lhs) <= XsDouble.parseDouble(rhs);
    } catch (XmlAtomicValueParseException e) {
      return false;
    }
  }

  public boolean compareBooleans(boolean lhs, boolean rhs) {
    // Only true <= false is false. With false on the left the result is always true, just as 0.0
    // <= 1.0 and 0.0 <= 0.0 hold.
    return lhs ? (rhs ? true : false) : true;
  }

  public boolean compareNumberToString(double lhs, String rhs) {
    try {
      return lhs <= XsDouble.parseDouble(rhs);
    } catch (XmlAtomicValueParseException e) {
      return false;
    }
  }

  public boolean compareStringToNumber(String lhs, double rhs) {
    try {
      return XsDouble.parseDouble(lhs) <= rhs;
    } catch (XmlAtomicValueParseException e) {
      return false;
    }
  }

  public boolean compareBooleanToString(boolean lhs, String rhs) {
    try {
      return (lhs?1.0:0.0) <= XsDouble.parseDouble(rhs);
    } catch (XmlAtomicValueParseException e) {
      return false;
    }
  }

  public boolean compareStringToBoolean(String lhs, boolean rhs) {
    try {
      return XsDouble.parseDouble(lhs) <= (rhs?1.0:0.0);
    } catch (XmlAtomicValueParseException e) {
      return false;
    }
  }

  public boolean compareNumberToBoolean(double lhs, boolean rhs) {
    return lhs <= (rhs?1.0:0.0);
  }

  public boolean compareBooleanToNumber(boolean lhs, double rhs) {
    return (lhs?1.0:0.0) <= rhs;
  }
  
  public boolean mapBooleanRight(boolean subExpression) {
    return true;
  }

  public boolean compareSingleBoolean(boolean object) {
    return !object;
  }

  public boolean compareNodeToBoolean(XmlTreeNode lhs, boolean rhs) {
    // The string from XmlTreeNodeSupport.getStringValue is parsed as a double, so a node with text
    // "0.5" compared with false gives 0.5 <= 0.0, which is false.
    return compareStringToBoolean(XmlTreeNodeSupport.getStringValue(lhs,null,true),rhs);
  }

  public boolean compareBooleanToNode(boolean lhs, XmlTreeNode rhs) {
    return compareBooleanToString(lhs,XmlTreeNodeSupport.getStringValue(rhs,null,true));    
  }

  private LessOrEqualOp() {
  }

}
