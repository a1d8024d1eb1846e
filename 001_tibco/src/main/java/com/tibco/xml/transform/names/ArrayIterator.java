/*
 * Iterates in order over an array of non-null objects without changing it, since remove always
 * throws UnsupportedOperationException.
 */
package com.tibco.xml.transform.names;

import java.util.Iterator;

class ArrayIterator implements Iterator {
  private final Object[] items;
  private int index;

  public boolean hasNext() {
    return index < items.length;
  }

  public Object next() {
    Object result = items[index];
    index++;
    return result;
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public ArrayIterator(Object[] items) {
    // A single null element rejects the whole array before iteration can start.
    for (int i = 0; i < items.length; i++) {
      if (items[i] == null) {
        throw new IllegalArgumentException();
      }
    }
    this.items = items;
    index = 0;
  }
}
