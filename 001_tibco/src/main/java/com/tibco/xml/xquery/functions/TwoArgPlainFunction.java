/*
 * Shared descriptor with one required default-typed parameter and a default result type,
 * independent of the focus as SignatureFunction requires.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TwoArgPlainFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private TwoArgPlainFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new TwoArgPlainFunction();
}
