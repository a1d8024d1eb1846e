/*
 * Builds a string made of repeated text. execute evaluates both arguments as sequences. It turns
 * the first into a string with CoerceToString and the second into an int through NumberFn. pad
 * then concatenates that many copies. If either argument is empty the result is an empty sequence,
 * and cast failures become illegal-argument errors.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.impl.CoerceToString;
import com.tibco.xml.xquery.impl.NumberFn;

/**
 * Returns a string which contains $count copies of the string $pad.
 * 
 * @xpath $pad : xs:string, $count : xs:integer
 * @xsd $return : xs:string
 */
class StringPad extends FunctionCallBase {

  private StringPad(ExpandedName name, Expr[] arguments) {
    super(name, arguments);
  }

  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName name, Expr[] arguments) {
        return new StringPad(name, arguments);
      }
    };
  }

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (arguments.length != 2) {
      throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }

    XmlSequence pad = FunctionArgs.evalSequence(arguments, 0, focus, context, functionName);
    XmlSequence copies = FunctionArgs.evalSequence(arguments, 1, focus, context, functionName);

    // Both arguments are evaluated before this check, so an error in the second argument still
    // surfaces when the first is empty.
    if (pad.isEmpty() || copies.isEmpty()) {
      return AtomSequence.EMPTY;
    }

    try {
      String padStringValue = CoerceToString.evaluate(pad, context);

      XsNumber numberValue = NumberFn.evaluate(copies, context.getLoadConfig(), context.isLegacyMode());
      // If this cast fails it throws XmlAtomicValueCastException, which the catch below reports as
      // an illegal argument.
      int padAmount = numberValue.castAsInt();

      return new XsString(pad(padStringValue, padAmount));
    } catch (XmlAtomicValueCastException e) {
      throw new FunctionCallExceptionIllegalArgument(functionName, e);
    }
  }

  private String pad(String pad, int copies) throws ExprException {
    // Zero is checked first, so a count of zero returns the empty string even when pad is null.
    if (copies == 0) {
      return "";
    }
    // A negative count fails with a FunctionCallException that wraps an ExprException.
    if (copies < 0) {
      throw new FunctionCallException(functionName, new ExprException("Invalid string-pad count"));
    }
    if (pad == null) {
      throw new IllegalArgumentException();
    }
    // The capacity is preset to the final length. For example, pad "ab" with 3 copies reserves 6
    // chars and yields "ababab". If the product overflows int to a negative value, the
    // StringBuffer constructor throws NegativeArraySizeException.
    StringBuffer result = new StringBuffer(pad.length() * copies);
    for (int i = 0; i < copies; i++) {
      result.append(pad);
    }
    return result.toString();
  }

}
