/*
 * Iterates the siblings before a node, nearest first. next returns the internal cursor itself and
 * carries on from a fresh clone, so a cursor once returned is never moved again by this iterator.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Implements the preceding-sibling axis for cursors.
 */
public class XmlCursorPrecedingSiblingAxisIterator implements Iterator {
  XmlCursor node = null;

  public XmlCursorPrecedingSiblingAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    node = (XmlCursor) arg.clone();
    if (!node.moveToPrecedingSibling()) {
      node = null;
    }
  }
  
  public boolean hasNext() {
    if (node != null) {
      return true;
    } else {
      return false;
    }
  }
  
  public Object next() {
    XmlCursor rvNode = node;
    node = (XmlCursor) node.clone();
    if (!node.moveToPrecedingSibling()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
