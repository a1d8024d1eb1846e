/*
 * Reports the year of a dateTime as an XsInt through getComponent. This class does no timezone
 * normalization; the year is taken from the dateTime it is given. Instances come only from the
 * factory returned by constructor(), because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of the XPath fn:year-from-dateTime() function
 */
class GetYearLocalFromDateTimeFunction extends GetLocalComponentFromDateTimeFunction {

  public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
      {
        init();
      }

      public Expr newInstance(ExpandedName funcName, Expr[] args) {
        return new GetYearLocalFromDateTimeFunction(funcName, args);
      }

      private final void init() {}
    };
  }

  protected XmlAtomicValue getComponent(XsDateTime d) {
    return new XsInt( d.getYear() );
  }

  private GetYearLocalFromDateTimeFunction(ExpandedName name, Expr[] args) {
    super(name, args);
  }

}
