/*
 * Shared descriptor with a default result type and two required parameters: the first of the
 * default type and the second of the extra argument type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeArgMixedFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ThreeArgMixedFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.EXTRA_ARG_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ThreeArgMixedFunction();
}
