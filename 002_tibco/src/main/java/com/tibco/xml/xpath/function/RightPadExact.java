/*
 * Right-pads a string to exactly the target length, with a space or the first character of an
 * optional third argument as the pad. A source already at that length is returned as is. A longer
 * source raises an ExprException instead of being returned or cut.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoOrThreeArgs;

class RightPadExact extends StringFunctionExpr {

  private RightPadExact(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new RightPadExact(functionName, arguments);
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
    
    // An exact match skips allocation and copying.
    if (source.length() == targetLength) {
      return source;
    }
    // For example, "abcdef" with length 4 throws, and the message names the function's local name,
    // the string and 4. Any negative target also lands here, because a string length is never
    // below zero.
    if (source.length() > targetLength) {
      throw new ExprException(functionName.getLocalName() + ": String '" + source + "' is longer than " + targetLength);
    }
    
    char[] target = new char[targetLength];
    char[] src = source.toCharArray();
    // The source goes at the front and the tail is filled, so "ab" to length 5 with '-' gives
    // "ab---".
    System.arraycopy(src, 0, target, 0, src.length);
    for (int i = src.length; i < targetLength; i++) {
      target[i] = padChar;
    }
    String result = new String(target);
    return result;
  }

}
