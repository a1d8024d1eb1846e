/*
 * Walks a cursor's ancestors from the parent up to the topmost node and hands out one clone per
 * step, so the walk moves only its own copy.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Implements the ancestor axis for cursors.
 */
public class XmlCursorAncestorAxisIterator implements Iterator {
  private XmlCursor node = null;

  public XmlCursorAncestorAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    node = (XmlCursor) arg.clone(); //throwaway
    // A node with no parent gives an empty iterator.
    if (!node.moveToParent()) {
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
    XmlCursor rvNode = (XmlCursor) node.clone();
    if (!node.moveToParent()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
