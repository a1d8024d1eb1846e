package com.tibco.xml.ws.wsdl.impl;

import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.ListHashMap;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;

import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Walks a list of values, either all of them or only those for namespaceValue, in step with
 * parent's named children. It assumes both are in the same order. current holds the child matching
 * the last value, so removeItem deletes both.
 */
class ChildListIterator extends BasicIterator {
  private final XiNode parent;
  private final ExpandedName childName;
  private final String namespaceValue;
  private final Iterator elements;
  private XiNode current;

  ChildListIterator(XiNode parentNode, ExpandedName name, ListHashMap elements, String namespaceValue) {
    parent = parentNode;
    childName = name;
    this.namespaceValue = namespaceValue;
    if (this.namespaceValue == null) {
      this.elements = elements.listElements();
    } else {
      this.elements = elements.getList(this.namespaceValue).iterator();
    }
  }

  protected Object getNext() {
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
      }
      return elements.next();
    } else {
      return null;
    }
  }

  protected void removeItem(Object item) {
    elements.remove();
    parent.removeChild(current);
  }

}
