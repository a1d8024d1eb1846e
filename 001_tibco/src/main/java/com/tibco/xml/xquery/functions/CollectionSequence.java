/*
 * Exposes a Java collection as an expression source; each getIterator call wraps a fresh iterator
 * over the stored collection.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.xquery.expr.ExprIterator;
import com.tibco.xml.xquery.expr.ExprSource;

import java.util.Collection;

class CollectionSequence implements ExprSource 
{
  /**
   * Stored by reference, so later changes to the collection appear in iterators created
   * afterwards.
   */
  private final Collection items;

  public ExprIterator getIterator()
  {
    return new ItemIterator(items.iterator());
  }
  
  CollectionSequence(Collection items) {
    this.items = items;
  }
}
