/*
 * Returns exactly one result, a clone of the given cursor, and then reports no more items.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Single-node self axis for a cursor.
 */
public class XmlCursorSelfAxisIterator implements Iterator {
  private XmlCursor node = null;

  public XmlCursorSelfAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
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
    // The stored clone is handed out directly and the field is cleared, which ends the iteration.
    XmlCursor rvNode = node;
    node = null;
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }

}
