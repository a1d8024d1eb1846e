/*
 * Rounds a number to a given count of decimal places using half-up rounding and returns the result
 * as a double. Exactly two arguments are required.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

import java.math.BigDecimal;

class RoundDecimal extends FunctionExpr {

  private RoundDecimal(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new RoundDecimal(functionName, arguments);
      }
    };
  }

  public double doubleValue(ExprFocus focus, ExprContext context)
    throws ExprException {
    if (arguments.length == 2) {
      double value = FunctionArgs.evalDouble(arguments, 0, focus, context, functionName);
      int scale = FunctionArgs.evalInt(arguments, 1, focus, context, functionName);
      
      // BigDecimal cannot represent NaN or infinity, so those values are returned unchanged before
      // any formatting.
      if (Double.isNaN(value) || Double.isInfinite(value)) {
        return value;
      }
      // The double is formatted through the XPath 1.0 serializer and that text is parsed, so
      // rounding applies to the printed digits. Ties round away from zero: 1.25 with scale 1 gives
      // 1.3, and -1.25 gives -1.3.
      String s = XPath10Serializer.getInstance().formatDouble(value);
      // A negative scale rounds left of the point; 125 with scale -1 gives 1.3E+2, which is 130.
      BigDecimal bigValue = new BigDecimal(s).setScale(scale, BigDecimal.ROUND_HALF_UP);
      // Converting back to double may not hold the rounded decimal exactly.
      double result = bigValue.doubleValue();
      
      return result;
    }
    throw new FunctionCallExceptionRequiresTwoArgs(functionName);
  }
}
