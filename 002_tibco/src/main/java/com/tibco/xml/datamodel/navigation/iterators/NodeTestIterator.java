package com.tibco.xml.datamodel.navigation.iterators;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks an axis but returns only nodes that pass the test. It holds one matching node ahead, so
 * hasNext is exact.
 */
public class NodeTestIterator implements Iterator {

  private final Axis2 axis;

  private final XmlNodeTest test;

  /**
   * The last node that was retrieved via {@link #next()} and not actually removed.
   */
  private XiNode current = null;
  /**
   * The next node to be retrieved via {@link #next()}.
   */
  private XiNode next;

  public NodeTestIterator(XiNode context, Axis2 axis, XmlNodeTest test) {
    this.axis = axis;
    this.test = test;
    
    // If no node on the axis matches, next stays null and the iterator starts empty.
    next = findMatch(axis.start(context));
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    return (next != null);
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#next()
   */
  public Object next() {
    if (next != null) {
      current = next;
      // The next match is found before current is returned, so a later remove of current cannot
      // disturb the walk.
      next = findMatch(axis.nextNode(next));
      return current;
    } else {
      throw new NoSuchElementException();
    }
  }

  /* (non-Javadoc)
   * @see java.util.Iterator#remove()
   */
  public void remove() {
    if (current != null) {
      XmlNodeKind kind = current.getNodeKind();
      // Namespaces are removed by prefix and attributes by name, because the parent holds them
      // that way; every other kind is removed as a child.
      if (kind.equals(XmlNodeKind.NAMESPACE))
        current.getParentNode().removeNamespace(current.getPrefix());
      else if (kind.equals(XmlNodeKind.ATTRIBUTE))
        current.getParentNode().removeAttribute(current.getName());
      else
        current.getParentNode().removeChild(current);
      // Cleared so that calling remove twice in a row throws.
      current = null;
    } else {
      throw new IllegalStateException();
    }
  }
  
  // Advances along the axis until a node passes the test.
  private XiNode findMatch(XiNode node) {
    XiNode result = node;
    // Stops at the first node that passes the test, or at null when the axis runs out.
    while (result != null && !test.matches(result)) {
      result = axis.nextNode(result);
    }
    return result;
  }

}
