/*
 * Iterates a node's children from last to first, each as its own clone, by stepping one internal
 * cursor back through the preceding siblings.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Child iteration over an XmlCursor in reverse order, returning cloned XmlCursors.
 *
 */
public class XmlCursorReverseChildAxisIterator implements Iterator {
  private XmlCursor node = null;

  public XmlCursorReverseChildAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    // Childless nodes give an empty iterator; a failed moveToLastChild after a positive
    // hasChildren throws.
    if (arg.hasChildren()) {
      node = (XmlCursor) arg.clone(); //throwaway
      if (!node.moveToLastChild()) {
        throw new RuntimeException();
      }
    } else {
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
    if (!node.moveToPrecedingSibling()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
