/*
 * Joins the atoms of the first argument into one string, putting the string value of the second
 * argument between neighbours. The class overrides only stringValue and builds on
 * StringFunctionExpr.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Joins all items in the sequence into a string, using a separator.
 */
class StringJoin extends StringFunctionExpr {

  public StringJoin(ExpandedName name, Expr[] arguments) {
    super(name, arguments);
  }

  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName name, Expr[] arguments) {
        return new StringJoin(name, arguments);
      }
    };
  }

  public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
    if (arguments.length != 2) {
      throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }

    XmlTypedValue typedValue = FunctionArgs.evalTypedValue(arguments, 0, focus, context, functionName);

    int typedValueSize = typedValue.size();
    // With zero atoms the result is the empty string, and with one atom it is that atom cast to a
    // string. In both cases the separator expression is never evaluated.
    if (typedValueSize == 0) {
      return "";
    }

    if (1 == typedValueSize) {
      return typedValue.getAtom(0).castAsString();
    }

    // else more than one

    String sep = FunctionArgs.evalString(arguments, 1, focus, context, functionName);

    StringBuffer result = new StringBuffer();
    result.append(typedValue.getAtom(0).castAsString());
    // For example, atoms a, b and c with separator "," append a, then ",b", then ",c", giving
    // "a,b,c". The separator appears size minus one times.
    for (int i = 1; i < typedValueSize; i++) {
      result.append(sep);
      result.append(typedValue.getAtom(i).castAsString());
    }
    return result.toString();
  }

}
