/*
 * Iterates an element's attributes in cursor order and returns one clone per attribute. Callers
 * must construct it through create, which returns the shared empty iterator for non-elements and
 * for elements without attributes, so the private constructor only ever sees elements with at
 * least one attribute.
 */
package com.tibco.xml.xpath.util;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Attribute iteration over an XmlCursor, returning cloned XmlCursors.
 */
public class XmlCursorAttributeAxisIterator implements Iterator {
  private XmlCursor node = null;

  private XmlCursorAttributeAxisIterator(XmlCursor cursor, XmlNodeTest nodeTest) {
    node = (XmlCursor) cursor.clone(); //throwaway
    // create has already checked hasAttributes, so this move is expected to succeed; if it fails,
    // a RuntimeException is thrown.
    if (!node.moveToFirstAttribute()) {
      throw new RuntimeException();
    }
  }
  
  public static Iterator create(XmlCursor arg, XmlNodeTest nodeTest) {
    if (arg.getNodeKind() == XmlNodeKind.ELEMENT) {
      if (arg.hasAttributes()) {
        return new XmlCursorAttributeAxisIterator(arg, nodeTest);
      } else {
        return Iterators.EMPTY;
      }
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
    XmlCursor rvNode = (XmlCursor) node.clone();
    // The clone is taken before this move, so the cursor returned by next stays on the attribute
    // just visited.
    if (!node.moveToNextAttribute()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
