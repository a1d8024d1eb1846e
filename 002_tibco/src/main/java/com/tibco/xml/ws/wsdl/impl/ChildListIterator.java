package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.ListIterator;

/**
 * Walks a list of values, either all of them or only those for namespaceValue, in step with
 * parent's named children. It assumes both are in the same order. current holds the child matching
 * the last value read, which BasicIterator reads one ahead of the value it returns; returned holds
 * the child of the value returned, so removeItem deletes both.
 */
class ChildListIterator extends BasicIterator {
  private final XiNode parent;
  private final ExpandedName childName;
  private final String namespaceValue;
  private final Iterator elements;
  private XiNode current;
  private XiNode returned;

  ChildListIterator(XiNode parentNode, ExpandedName name, ListHashMap elements, String namespaceValue) {
    parent = parentNode;
    childName = name;
    this.namespaceValue = namespaceValue;
    if (this.namespaceValue == null) {
      this.elements = elements.listElements();
    } else {
      this.elements = elements.getList(this.namespaceValue).listIterator();
    }
  }

  protected Object getNext() {
    returned = current;
    if (elements.hasNext()) {
      if (current != null) {
        XiNode previous = current;
        while (true) {
          // Children whose namespace attribute differs from namespaceValue are skipped. Running
          // out of children before values throws ConcurrentModificationException.
          XiNode node = XiChild.getChildAfter(parent, previous, childName);
          if (node == null) {
            throw new ConcurrentModificationException("Can't find XiNode for " + elements.next());
          }
          if (namespaceValue != null) {
            String nsDecl = node.getAttributeStringValue(ExpandedName.makeName("namespace"));
            if (!namespaceValue.equals(nsDecl)) {
              // skip children declared for another namespace
              previous = node;
              continue;
            }
          }
          current = node;
          break;
        }
      } else {
        current = XiChild.getChild(parent, childName);
        while (current != null && namespaceValue != null
            && !namespaceValue.equals(current.getAttributeStringValue(ExpandedName.makeName("namespace")))) {
          current = XiChild.getChildAfter(parent, current, childName);
        }
      }
      return elements.next();
    } else {
      return null;
    }
  }

  protected void removeItem(Object item) {
    if (returned != current && elements instanceof ListIterator) {
      // the next value is already read: step back over it to the value returned
      ListIterator values = (ListIterator) elements;
      values.previous();
      values.previous();
      values.remove();
      values.next();
    } else {
      elements.remove();
    }
    parent.removeChild(returned);
  }

}
