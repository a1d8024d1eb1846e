/*
 * Computes a string length as a double. With no argument, doubleValue takes the string from the
 * context item. With one argument, it takes the argument's string value. Either string is counted
 * with UnicodeSupport.stringLength, and execute wraps the resulting number in an XsDouble
 * sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.util.UnicodeSupport;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue2;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

/**
 * fn:string-length($value as xs:string? )
 * 
 * Returns the string length of $value, or of the context item in its absence.
 * Returns NaN if there is no argument and no context item.
 */
class StringLength extends FunctionCallBase {

  /**
   * Chooses legacy string conversion for the context item. It is passed to XmlTreeNodeSupport and
   * decides whether getLegacySerializedForm is used. The field starts out false.
   */
  private boolean legacyMode = false;
  
  private StringLength(ExpandedName name, Expr[] arguments) {
    super(name, arguments);
  }

  public static FunctionCallExprConstructor getConstructor() {
    return new FunctionCallExprConstructor() {
      public Expr newInstance(ExpandedName name, Expr[] arguments) {
        return new StringLength(name, arguments);
      }
    };
  }

  @Override
  public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
    if (arguments.length == 0) {
      XmlItem itm = focus.getContextItem();
      if (itm == null) {
        return Double.NaN;
      }
      // A node is measured by its string value, computed by XmlTreeNodeSupport with the load
      // configuration.
      if (itm instanceof XmlTreeNode) {
        String value = XmlTreeNodeSupport.getStringValue((XmlTreeNode) itm, context.getLoadConfig(), legacyMode);
        return UnicodeSupport.stringLength(value);
      }
      
      // Any context item that is not a tree node is cast to XmlAtomicValue. An item of some other
      // kind would raise a ClassCastException here.
      XmlAtomicValue atomicValue = (XmlAtomicValue) itm;
      // The legacy serialized form is measured only when legacyMode is set and the atom also
      // implements XmlAtomicValue2. Otherwise the regular serialized form is measured.
      if (legacyMode && atomicValue instanceof XmlAtomicValue2) {
          return UnicodeSupport.stringLength(((XmlAtomicValue2) atomicValue).getLegacySerializedForm(context));
      }
      return UnicodeSupport.stringLength(atomicValue.getSerializedForm(context));
    } else if (arguments.length == 1) {
      String value = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
      return UnicodeSupport.stringLength(value);
    } else {
      // Two or more arguments are rejected.
      throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
    }

  }

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    // Both NaN and real counts pass through doubleValue and are wrapped by XsDouble.makeDouble.
    return XsDouble.makeDouble(doubleValue(focus, context));
  }
}
