/*
 * Declares the item result type over two required default parameters; its signature matches
 * ItemFunction, but it is a separate instance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeArgFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ThreeArgFunction() {
    super(StandardSequenceTypes.ITEM_RESULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ThreeArgFunction();
}
