/*
 * Shared descriptor with a default result type and the single omittable parameter from
 * AbstractSingleOptionalFunction, which also rejects a count of zero.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SingleArgFunction extends AbstractSingleOptionalFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private SingleArgFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new SingleArgFunction();
}
