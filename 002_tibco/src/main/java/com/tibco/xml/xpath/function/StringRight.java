/*
 * Returns the last N characters of a string. N is rounded first; NaN gives an empty string,
 * positive infinity gives the whole string, and other values are clamped to the range from zero to
 * the string length.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

class StringRight extends StringFunctionExpr {

  private StringRight(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new StringRight(functionName, arguments);
      }
    };
  }

  public String stringValue(ExprFocus focus, ExprContext context)
    throws ExprException {
    if (arguments.length == 2) {
      String s = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
      double rawLenD = FunctionArgs.evalDouble(arguments, 1, focus, context, functionName);
      // Rounding happens before the special-value checks, so NaN and the infinities reach them as
      // they are.
      rawLenD = XPath10.round(rawLenD);
      if (Double.isNaN(rawLenD)) {
        return "";
      }
      if (Double.POSITIVE_INFINITY == rawLenD) {
        return s;
      }
      if (Double.NEGATIVE_INFINITY == rawLenD) {
        return "";
      }
      // Infinities have already returned, so the cast only sees finite rounded values.
      int rawLen = (int) rawLenD;
      int len = s.length();
      // Clamping keeps the substring bounds valid: "hello" with 3 gives "llo", with 9 gives
      // "hello", and with -2 gives "".
      if (rawLen > len) {
        rawLen = len;
      }
      if (rawLen < 0) {
        rawLen = 0;
      }
      return s.substring(len - rawLen, len);
    }
    throw new FunctionCallExceptionRequiresTwoArgs(functionName);
  }
}
