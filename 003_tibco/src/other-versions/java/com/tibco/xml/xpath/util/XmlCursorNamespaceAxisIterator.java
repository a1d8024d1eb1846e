/*
 * Iterates the namespace nodes of an element cursor, one clone each. create builds the iterator
 * only for elements and returns the shared empty iterator for every other node kind.
 */
package com.tibco.xml.xpath.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Namespace axis of an element cursor.
 */
public class XmlCursorNamespaceAxisIterator implements Iterator {
  private XmlCursor node = null;

  private XmlCursorNamespaceAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    node = (XmlCursor) arg.clone();
    // An element with no namespace nodes leaves node null, so hasNext is false at once.
    if (!node.moveToFirstNamespace()) {
      node = null;
    }
  }
  
  public static Iterator create(XmlCursor arg, XmlNodeTest nodeTest) {
    if (arg.getNodeKind() == XmlNodeKind.ELEMENT) {
      return new XmlCursorNamespaceAxisIterator(arg, nodeTest);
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
    // The clone is taken before the cursor moves on to the next namespace node.
    XmlCursor rvNode = (XmlCursor) node.clone();
    if (!node.moveToNextNamespace()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
