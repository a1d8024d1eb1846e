/*
 * Wraps a raw Iterator and casts each element to QmExprException in next, so an element of another
 * type fails with ClassCastException; hasNext and remove pass straight through.
 */
package com.tibco.xml.xquery.model;

import java.util.Iterator;

class QmExprExceptionIteratorAdapter implements QmExprExceptionIterator
{
  private final Iterator iterator;

  public QmExprExceptionIteratorAdapter(Iterator it)
  {
    this.iterator = it;
  }

  public void remove()
  {
    iterator.remove();
  }

  public boolean hasNext()
  {
    return iterator.hasNext();
  }

  public QmExprException next()
  {
    return (QmExprException)iterator.next();
  }
}
