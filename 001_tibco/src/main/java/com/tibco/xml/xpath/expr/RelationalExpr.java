/*
 * Base for relational comparisons, where each subclass supplies the compareTo value it wants and
 * whether equality also counts. execute takes the typed values of both operands and answers false
 * when either one is empty. Otherwise it converts both operands to numbers and compares them,
 * whatever type the first left-hand atom has.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.NumberConverter;

/**
 * ([27] RelationalExpr ) an expr which compares items or the string values of nodes.
 */
abstract class RelationalExpr extends BinaryOperatorExpr {
  
  /**
   * When this is true, matchesCompare also accepts a compareTo result of 0, in addition to
   * expectedCompare.
   */
  abstract boolean isOrEqual();
  
  /**
   * matchesCompare tests this value with ==, so it must be exactly the value XsNumber.compareTo
   * produces, not merely a number with the same sign.
   */
  abstract int expectedCompare();
  
  /**
   * Evaluate this expression and return the resulting sequence.
   * @return an ItemSequence containing one xs:boolean.
   */
  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    XmlTypedValue lhsResult = lhs.typedValue(focus,context);
    XmlSequence rhsResult = rhs.typedValue(focus,context);
    // An empty operand on either side makes the result false before any conversion, so () compared
    // with 1 gives false.
    if (lhsResult.isEmpty())   return XsBoolean.FALSE;
    if (rhsResult.isEmpty())   return XsBoolean.FALSE;
    XmlAtomicValue value = lhsResult.getAtom(0);
    // Boolean, double, string and every other first atom all lead to the same numeric conversion
    // of both whole operands. The type tests only decide which branch runs.
    if (value.isA(UT.BOOLEAN)) {
      return XsBoolean.create(matchesCompare(NumberConverter.toNumber(lhsResult, context.getLoadConfig(), context.isLegacyMode()), 
                                             NumberConverter.toNumber(rhsResult, context.getLoadConfig(), context.isLegacyMode()), isOrEqual(), expectedCompare()));
    }
    if (value.isA(UT.DOUBLE)) {
      return XsBoolean.create(matchesCompare(
          NumberConverter.toNumber(lhsResult, context.getLoadConfig(), context.isLegacyMode()),
          NumberConverter.toNumber(rhsResult, context.getLoadConfig(), context.isLegacyMode()),
          isOrEqual(), expectedCompare()));
    }
    if (value.isA(UT.STRING)) {
      return XsBoolean.create(matchesCompare(
          NumberConverter.toNumber(lhsResult, context.getLoadConfig(), context.isLegacyMode()),
          NumberConverter.toNumber(rhsResult, context.getLoadConfig(), context.isLegacyMode()),
          isOrEqual(), expectedCompare()));
    }
    if (lhsResult.isEmpty()) {
      throw new RuntimeException(new StringBuffer("Illegal: RelationalExpr, where type(lhs)=")
                                 .append(lhsResult).append(", type(rhs)=").append(rhsResult).toString());
    }
    return XsBoolean.create(matchesCompare(
        NumberConverter.toNumber(lhsResult, context.getLoadConfig(), context.isLegacyMode()),
        NumberConverter.toNumber(rhsResult, context.getLoadConfig(), context.isLegacyMode()),
        isOrEqual(), expectedCompare()));
  }

  private boolean matchesCompare(XsNumber lhs, XsNumber rhs, boolean orEqual, int expected) {
    // Example, assuming compareTo yields -1, 0 or 1, with expected -1 and orEqual true: 2 vs 3
    // gives -1 and matches, 3 vs 3 gives 0 and matches through orEqual, and 4 vs 3 gives 1 and
    // fails.
    int comp = lhs.compareTo(rhs);
    if (expected == comp) {
      return true;
    }
    if (orEqual) {
      return 0 == comp;
    }
    return false;
  }

  /** 
   * Constructor for RelationalExpr.
   * @param lhs the left-hand operand.
   * @param rhs the right-hand operand.
   */
  public RelationalExpr(Expr lhs, Expr rhs) {
    super(lhs, rhs);
  }

}
