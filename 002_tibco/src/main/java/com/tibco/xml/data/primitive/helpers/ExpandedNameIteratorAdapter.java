/*
 * Wraps a raw Iterator so it can be used as an ExpandedNameIterator, passing every call straight
 * to the wrapped iterator.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameIterator;

import java.util.Iterator;

final class ExpandedNameIteratorAdapter implements ExpandedNameIterator {

  private final Iterator iterator;

  public ExpandedNameIteratorAdapter(Iterator iterator) {
    this.iterator = iterator;
  }

  public void remove() {
    iterator.remove();
  }

  public boolean hasNext() {
    return iterator.hasNext();
  }

  public ExpandedName next() {
    // The cast is unchecked, so an element that is not an ExpandedName throws ClassCastException
    // here.
    return (ExpandedName) iterator.next();
  }

}
