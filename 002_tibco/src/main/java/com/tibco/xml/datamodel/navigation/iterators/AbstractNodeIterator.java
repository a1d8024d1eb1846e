package com.tibco.xml.datamodel.navigation.iterators;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the nodes of an axis, starting from a context node.
 */
public abstract class AbstractNodeIterator implements Axis2, Iterator {

  /**
   * The last node that was retrieved via {@link #next()} and not actually removed.
   */
  private XiNode current = null;
  /**
   * The next node to be retrieved via {@link #next()}.
   */
  private XiNode next;

  /**
   * Constructor taking the context node to start the navigation from.
   *
   * @param context
   *                  The context node to start navigating from. Passing <VAR>null</VAR> creates
   *                  an empty iterator.
   */
  public AbstractNodeIterator(XiNode context) {
    super();
    if (context != null) {
      // The first node is found here, so hasNext only has to test for null. A null context leaves
      // next null and the iterator starts empty.
      next = start(context);
    }
  }


  /**
   * @see java.util.Iterator#hasNext()
   */
  public boolean hasNext() {
    return (next != null);
  }

  /**
   * @see java.util.Iterator#next()
   */
  public Object next() throws NoSuchElementException {
    if (next != null) {
      current = next;
      // The following node is found before current is handed out, so removing current afterwards
      // does not cut the walk short.
      next = nextNode(next);
      return current;
    } else {
      throw new NoSuchElementException();
    }
  }

  /**
   * @see java.util.Iterator#remove()
   */
  public void remove() throws IllegalStateException {
    if (current != null) {
      XmlNodeKind kind = current.getNodeKind();
      // Namespace and attribute nodes are held by the parent under a prefix or a name rather than
      // as children, so each kind needs its own removal call.
      if (kind.equals(XmlNodeKind.NAMESPACE))
        current.getParentNode().removeNamespace(current.getPrefix());
      else if (kind.equals(XmlNodeKind.ATTRIBUTE))
        current.getParentNode().removeAttribute(current.getName());
      else
        current.getParentNode().removeChild(current);
      // Clearing current makes a second remove without an intervening next throw
      // IllegalStateException.
      current = null;
    } else {
      throw new IllegalStateException();
    }
  }

}
