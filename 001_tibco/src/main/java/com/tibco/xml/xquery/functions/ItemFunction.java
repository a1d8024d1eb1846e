/*
 * Declares the item result type over two required default-typed parameters; SignatureFunction
 * keeps the function independent of the focus.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ItemFunction extends SignatureFunction
{
  public static final XQueryFunction getInstance() {
    return INSTANCE;
  }
  private ItemFunction() {
    super(StandardSequenceTypes.ITEM_RESULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE, StandardSequenceTypes.DEFAULT_TYPE);
  }
  private static final XQueryFunction INSTANCE = new ItemFunction();
}
