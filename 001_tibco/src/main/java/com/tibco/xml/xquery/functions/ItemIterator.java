/*
 * Adapts a plain Iterator to ExprIterator, passing every call straight through and casting each
 * element to XQueryFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.ExprIterator;
import com.tibco.xml.xquery.expr.XQueryFunction;

import java.util.Iterator;

/**
 * Walks a collection of functions through an ExprIterator.
 */
class ItemIterator implements ExprIterator
{
  private final Iterator items;

  ItemIterator(Iterator items) {
    this.items = items;
  }

  public void remove() {
    items.remove();
  }

  public XQueryFunction next() {
    // Throws ClassCastException if the wrapped collection holds anything other than XQueryFunction
    // values.
    return (XQueryFunction) items.next();
  }

  public boolean hasNext() {
    return items.hasNext();
  }
}
