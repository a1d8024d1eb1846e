/*
 * Left-pads a string to a target length with one pad character, taken from an optional third
 * argument or defaulting to a space. A string already at or beyond the target length is returned
 * unchanged.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoOrThreeArgs;

class LeftPad extends StringFunctionExpr {

  private LeftPad(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new LeftPad(functionName, arguments);
      }
    };
  }

  public String stringValue(ExprFocus focus, ExprContext context)
    throws ExprException {
    int targetLength;
    String source;
    char padChar;
    if (arguments.length == 2) {
      source = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
      targetLength = FunctionArgs.evalInt(arguments, 1, focus, context, functionName);
      padChar = ' ';
    } else if (arguments.length == 3) {
      source = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
      targetLength = FunctionArgs.evalInt(arguments, 1, focus, context, functionName);
      String padStr = FunctionArgs.evalString(arguments, 2, focus, context, functionName);
      // An empty pad string falls back to a space. For a longer pad string, only its first
      // character is used.
      if (padStr.length() == 0) {
        padChar = ' ';
      } else {
        padChar = padStr.charAt(0);
      }
    } else {
      throw new FunctionCallExceptionRequiresTwoOrThreeArgs(functionName);
    }
    
    // This also covers a zero or negative target length: the source comes back unchanged, so no
    // negative-size array is allocated.
    if (source.length() >= targetLength) {
      return source;
    }
    
    char[] target = new char[targetLength];
    char[] src = source.toCharArray();
    // start is the number of pad characters. For example, source "42" with length 5 gives start 3;
    // the digits fill indexes 3 and 4.
    int start = target.length - src.length;
    for (int i = start; i < target.length; i++) {
      target[i] = src[i - start];
    }
    // Pad characters fill indexes 0 to start-1, so "42", length 5 and pad '0' give "00042".
    for (int i = 0; i < start; i++) {
      target[i] = padChar;
    }
    String result = new String(target);
    return result;
  }

}
