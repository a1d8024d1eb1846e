package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * XPath last chars function.
 *
 */
class LastCharsFunction extends StringValuedFunctionCall {

  /**
   * Private constructor, used via the constructor creator.
   * @param _name The name of the functionCall
   * @param _exprs The arguments to the function
   */
  private LastCharsFunction(ExpandedName _name, Expr[] _exprs) {
    super(_name, _exprs);
  }

  /**
   * @return A FunctionCallConstructor for expressions of this class.
   */
  public static FunctionCallExprConstructor createConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName _name, Expr[] _exprs) {
        return new LastCharsFunction(_name, _exprs);
      }
    };
  }

  /**
   * implements pure virtual method
   * @param _context the focus
   * @param _focus the evaluation context
   * @return string result
   */
  public String stringValue(ExprFocus _context, ExprContext _focus) throws ExprException {

    if (exprs.length == 2) {
      String sourceString = FunctionArgs.evalString(exprs, 0, _context, _focus, name);
      double startNumber = FunctionArgs.evalDouble(exprs, 1, _context, _focus, name);
      // The count is rounded first. NaN and negative infinity give "", and positive infinity gives
      // the whole string.
      startNumber = XPath10.round(startNumber);
      if (Double.isNaN(startNumber)) {
        return "";
      }
      else if (Double.POSITIVE_INFINITY == startNumber) {
        return sourceString;
      }
      else if (Double.NEGATIVE_INFINITY == startNumber) {
        return "";
      }
      else {
        int startCharacterIndex = (int)startNumber;
        int length = sourceString.length();
        // The count is clamped to [0, length]. For "abcdef": 2.6 rounds to 3 and gives "def", 10
        // gives "abcdef", and -1 gives "".
        if (startCharacterIndex > length)
          startCharacterIndex = length;
        if (startCharacterIndex < 0)
          startCharacterIndex = 0;
        // This is the offset where the last startCharacterIndex characters begin, e.g. 6 - 3 = 3.
        int start = length - startCharacterIndex; // java method to calculate from
        return sourceString.substring(start, length);
      }
    }
    else {
      throw new FunctionCallExceptionRequiresTwoArgs(name);
    }
  }
}
