/*
 * Shared descriptor with a default result type and seven required parameters: the first of the
 * default type and the other six of the extra argument type.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SevenArgFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  
  private SevenArgFunction() {
    // The array constructor is needed because the fixed forms stop at three types;
    // SignatureFunction makes every entry required, so the minimum equals the full count.
    super(StandardSequenceTypes.DEFAULT_TYPE, new SmSequenceType[] {
        StandardSequenceTypes.DEFAULT_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE,
        StandardSequenceTypes.EXTRA_ARG_TYPE     
    });
  }

  private static final XQueryFunction INSTANCE = new SevenArgFunction();
}
