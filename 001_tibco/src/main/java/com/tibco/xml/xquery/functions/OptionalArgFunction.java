/*
 * Shared descriptor with a default result type and one default parameter that may be left out.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class OptionalArgFunction extends OptionalLastArgFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  /**
   * Only zero is rejected, so a call with no arguments is refused here even though getMinArgs
   * allows one fewer argument than getArgCount.
   */
  public boolean acceptsArgCount(int argCount) {
    if (argCount==0) return false;
    return true;
  }

  OptionalArgFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }

  private static final XQueryFunction INSTANCE = new OptionalArgFunction();
}
