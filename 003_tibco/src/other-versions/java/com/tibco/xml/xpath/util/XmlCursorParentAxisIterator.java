/*
 * Gives at most one result, the parent of a node. The document node has no parent, so create
 * returns the empty iterator for it. For any other node kind, the constructor throws if
 * moveToParent fails.
 */
package com.tibco.xml.xpath.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Implements the parent axis for cursors.
 */
public class XmlCursorParentAxisIterator implements Iterator {
  private XmlCursor node = null;

  private XmlCursorParentAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    node = (XmlCursor) arg.clone();    
    if (!node.moveToParent()) {
      throw new RuntimeException();
    }
  }
  
  public static Iterator create(XmlCursor arg, XmlNodeTest nodeTest) {
    if (arg.getNodeKind() != XmlNodeKind.DOCUMENT) {
      return new XmlCursorParentAxisIterator(arg, nodeTest);
    } else {
      return Iterators.EMPTY;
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
    // The internal cursor itself is returned, not a clone, and the field is cleared so that
    // hasNext then reports false.
    XmlCursor rvNode = node;
    node = null;
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
