/*
 * Shared descriptor with a default result type and nine parameters of the extra argument type, the
 * last of which may be omitted.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NineArgKFunction extends OptionalLastArgFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private NineArgKFunction() {
    // Uses the array constructor because the fixed forms stop at three types; the array is not
    // empty, so the length check in OptionalLastArgFunction passes.
    super(StandardSequenceTypes.DEFAULT_TYPE, new SmSequenceType[] {
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE
    });
  }
  
  private static final XQueryFunction INSTANCE = new NineArgKFunction();
}
