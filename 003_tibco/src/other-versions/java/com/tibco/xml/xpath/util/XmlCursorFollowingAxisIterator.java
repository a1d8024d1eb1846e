package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Implements the following axis for cursors.
 */
public class XmlCursorFollowingAxisIterator implements Iterator {
  private XmlCursor node = null;

  /**
   * The walk starts at the following sibling, so descendants of arg are never visited.
   */
  private XmlCursorFollowingAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    node = (XmlCursor) arg.clone(); //throwaway
    while (!node.moveToFollowingSibling()) {
      if (!node.moveToParent()) {
        node = null;
        break;
      }
    }
  }
  
  public static Iterator create(XmlCursor arg, XmlNodeTest nodeTest) {
    return new XmlCursorFollowingAxisIterator(arg, nodeTest);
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
    node.getNodeKind();
    // Children are taken before siblings to keep document order. When neither exists, the walk
    // climbs to the nearest ancestor that has a following sibling and takes that sibling.
    if (node.moveToFirstChild()) {
      //moved to first child
    } else if (node.moveToFollowingSibling()) {
      //moved to follower
    } else {
      do {
        if (!node.moveToParent()) {
          node = null;
          break;
        }
      } while (!node.moveToFollowingSibling());
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
