/*
 * Shared descriptor with a default result type and three default parameters, the last of which may
 * be omitted; if getArgCount reports 3, a call needs at least 2.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FourAnyFunction extends OptionalLastArgFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  private FourAnyFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE,
        StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE,
        StandardSequenceTypes.DEFAULT_TYPE);
  }

  private static final XQueryFunction INSTANCE = new FourAnyFunction();
}
