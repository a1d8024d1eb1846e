/*
 * Iterates a node's children from first to last, each returned as its own clone, by stepping one
 * internal cursor along the following siblings.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Child iteration over an XmlCursor, returning cloned XmlCursors.
 *
 */
public class XmlCursorChildAxisIterator implements Iterator {
  private XmlCursor node = null;

  public XmlCursorChildAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    // Checking hasChildren first keeps childless nodes away from moveToFirstChild; a failed move
    // after a positive check throws.
    if (arg.hasChildren()) {
      node = (XmlCursor) arg.clone(); //throwaway
      if (!node.moveToFirstChild()) {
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
    // The clone is taken before the move, so the returned cursor stays on the child just visited.
    XmlCursor rvNode = (XmlCursor) node.clone();
    if (!node.moveToFollowingSibling()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
