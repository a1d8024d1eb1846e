/*
 * Reports the year of a date as an XsInt through getComponent. No timezone normalization happens
 * in this class; the year is read from whatever date is passed in. Instances are created only by
 * the factory from constructor(), because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of the XPath fn:year-from-date() function
 */
class GetYearLocalFromDateFunction extends GetLocalComponentFromDateFunction {

  public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
      {
        init();
      }

      public Expr newInstance(ExpandedName funcName, Expr[] args) {
        return new GetYearLocalFromDateFunction(funcName, args);
      }

      private final void init() {}
    };
  }

  protected XmlAtomicValue getComponent(XsDate d) {
    return new XsInt( d.getYear() );
  }

  private GetYearLocalFromDateFunction(ExpandedName name, Expr[] args) {
    super(name, args);
  }

}
