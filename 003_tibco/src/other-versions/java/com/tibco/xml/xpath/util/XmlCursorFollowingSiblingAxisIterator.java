/*
 * Iterates the siblings after a node, nearest first, each as a clone. One internal cursor steps
 * forward and becomes null once no sibling remains.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Implements the following-sibling axis for cursors.
 */
public class XmlCursorFollowingSiblingAxisIterator implements Iterator {
  private XmlCursor node = null;

  public XmlCursorFollowingSiblingAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    node = (XmlCursor) arg.clone(); //throwaway
    // With no following sibling, the iterator starts empty.
    if (!node.moveToFollowingSibling()) {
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
    if (!node.moveToFollowingSibling()) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
