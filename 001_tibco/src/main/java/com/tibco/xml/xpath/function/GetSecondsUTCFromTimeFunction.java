/*
 * Supplies the seconds part of a time once it has been shifted to UTC. The inherited execute in
 * GetUTCComponentFromTimeFunction evaluates the argument, casts it to a time and normalizes it
 * before calling getComponent here, so this class only picks out the field. New instances come
 * from the factory that constructor() returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the seconds of a time value normalized to UTC.
 */
class GetSecondsUTCFromTimeFunction extends GetUTCComponentFromTimeFunction {

  public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
      {
        init();
      }

      public Expr newInstance(ExpandedName funcName, Expr[] args) {
        return new GetSecondsUTCFromTimeFunction(funcName, args);
      }

      private final void init() {}
    };
  }

  protected XmlAtomicValue getComponent(XsGregorian g) {
    return new XsDecimal( g.getSeconds() );
  }

  /**
   * Private, so outside this class instances are made only through the factory's newInstance.
   */
  private GetSecondsUTCFromTimeFunction(ExpandedName funcName
      , Expr[] args
      ) {
    super(funcName, args);
  }

}
