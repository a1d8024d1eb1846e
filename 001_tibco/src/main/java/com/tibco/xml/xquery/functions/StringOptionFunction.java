/*
 * Shared descriptor with a default result type and one string-option parameter that may be
 * omitted, because OptionalLastArgFunction sets the minimum one below the count.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class StringOptionFunction extends OptionalLastArgFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  private StringOptionFunction() {
    super(StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.STRING_OPTION_TYPE);
  }

  private static final XQueryFunction INSTANCE = new StringOptionFunction();
}
