package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

import java.math.BigDecimal;

/**
 * roundToPrecision
 *
 */
class RoundToPrecisionFunction extends NumericFunctionCall
{
  /**
   * Private constructor, used via the constructor creator.
   *
   * @param _name
   *          The name of the functionCall
   * @param _exprs
   *          The arguments to the function
   */
  private RoundToPrecisionFunction(final ExpandedName _name, final Expr[] _exprs)
  {
    super(_name, _exprs);
  }

  /**
   * @return A FunctionCallConstructor for expressions of this class.
   */
  public static FunctionCallExprConstructor createConstructor()
  {
    return new FunctionCallExprConstructor()
    {
      public Expr newInstance(final ExpandedName _name, final Expr[] _exprs)
      {
        return new RoundToPrecisionFunction(_name, _exprs);
      }
    };
  }

  /**
   * implements pure virtual method
   *
   * @param _context the focus
   * @param _focus the evaluation context
   * @return the rounded number
   */
  public double doubleValue(final ExprFocus _context, final ExprContext _focus) throws ExprException
  {
    if (exprs.length == 2) {
      // 1st argument is the number to round
      final double param0 = FunctionArgs.evalDouble(exprs, 0, _context, _focus, name);
      // 2nd argument is the scale (otherwise referred to as precision)
      final int param1 = FunctionArgs.evalInt(exprs, 1, _context, _focus, name);
      if (Double.isNaN(param0) || Double.isInfinite(param0)) {
        return param0;
      }
      // The BigDecimal is built from the formatted decimal text, not from the binary double, so
      // rounding acts on the digits that text shows. If the text is "2.675", scale 2 gives 2.68.
      final BigDecimal bigDecimal = new BigDecimal(XPath10Serializer.getInstance().formatDouble(param0));
      // HALF_UP rounds ties away from zero, so -2.5 at scale 0 gives -3. A negative scale rounds
      // left of the point, so 1234 at scale -2 gives 1200. The result goes back to a double, so it
      // may not be an exact decimal.
      return bigDecimal.setScale(param1, BigDecimal.ROUND_HALF_UP).doubleValue();
    } else {
      throw new FunctionCallExceptionRequiresTwoArgs(name);
    }
  }
}
