/*
 * One shared descriptor whose result is the typed-pair argument type and whose two parameters are
 * a typed-pair argument and a tail argument; the tail argument may be left out.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class BRFunction extends OptionalLastArgFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }

  private BRFunction() {
    super(StandardSequenceTypes.TYPED_PAIR_ARG_TYPE, StandardSequenceTypes.TYPED_PAIR_ARG_TYPE, StandardSequenceTypes.TAIL_ARG_TYPE);
  }

  private static final XQueryFunction INSTANCE = new BRFunction();
}
