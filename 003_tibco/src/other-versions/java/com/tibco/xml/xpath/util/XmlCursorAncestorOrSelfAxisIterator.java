/*
 * Works like the ancestor walk but starts at the node itself. Each call to next returns a clone of
 * the current position and then steps to the parent; the walk ends after the node that has no
 * parent.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Implements the ancestor or self axis for cursors.
 */
public class XmlCursorAncestorOrSelfAxisIterator implements Iterator {
  private XmlCursor node = null;

  public XmlCursorAncestorOrSelfAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    // There is no move here, so the first call to next returns the start node.
    node = (XmlCursor) arg.clone(); //throwaway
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
