/*
 * Right-pads a string to a target length with one pad character, taken from an optional third
 * argument or defaulting to a space. A string already at or beyond the target length is returned
 * unchanged, not cut.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoOrThreeArgs;

class RightPad extends StringFunctionExpr {

  private RightPad(ExpandedName functionName, Expr[] arguments) {
    super(functionName, arguments);
  }

  /** Returns a FunctionCallExprConstructor that creates instances of this function. */
  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
        return new RightPad(functionName, arguments);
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
    
    // This also covers a zero or negative target length, so the char array below always has a
    // positive size larger than the source.
    if (source.length() >= targetLength) {
      return source;
    }
    
    char[] target = new char[targetLength];
    char[] src = source.toCharArray();
    // The source occupies the front of the array. For example, "ab" padded to 4 with '*' becomes
    // "ab**".
    System.arraycopy(src, 0, target, 0, src.length);
    // Only the positions after the copied source receive the pad character.
    for (int i = src.length; i < targetLength; i++) {
      target[i] = padChar;
    }
    String result = new String(target);
    return result;
  }

}
