/*
 * Shared descriptor whose single required parameter and result both use the extra argument type,
 * with no focus dependence.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TwoKArgFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private TwoKArgFunction() {
    super(StandardSequenceTypes.EXTRA_ARG_TYPE, StandardSequenceTypes.EXTRA_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new TwoKArgFunction();
}
