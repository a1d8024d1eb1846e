/*
 * Iterates over the children of parent named childName, returning for each one the map value keyed
 * by its name attribute, which is null when the map has no such key. remove deletes the last child
 * returned from parent and its map entry.
 */
package com.tibco.xml.ws.wsdl.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.ws.wsdl.helpers.WsdlNamespace;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

class NamedChildIterator implements Iterator {

  private XiNode parent;
  private XiNode next;
  private XiNode last;
  private Map map;
  private ExpandedName childName;
  protected String keyName;

  NamedChildIterator(XiNode parent, ExpandedName child, Map map, String keyName) {
    if (parent == null || child == null || map == null) {
      next = last = null;
    }
    this.parent = parent;
    childName = child;
    this.map = map;
    this.keyName = keyName;
    next = XiChild.getChild(this.parent, childName);
  }

  public boolean hasNext() {
    return next != null ? true : false;
  }

  public Object next() {
    if (next == null) {
      throw new NoSuchElementException();
    }
    // The following sibling is found before the lookup, so the lookup runs after next has already
    // advanced.
    last = next;
    next = XiChild.getChildAfter(parent, last, childName);
    return lookup(last, false);
  }

  /**
   * Allowed once per call to next. last is cleared, so a second call throws IllegalStateException.
   */
  public void remove() {
    if (last == null) {
      throw new IllegalStateException();
    }
    parent.removeChild(last);

    lookup(last, true);
    last = null;
  }

  /**
   * A child without this attribute makes both next and remove throw IllegalStateException.
   */
  protected Object getNameAttribute(XiNode node) {
    XiNode attr =
      node.getAttribute(WsdlNamespace.getNamespace(null).getName("name"));
    if (attr == null) {
      throw new IllegalStateException("Cannot find name attribute for node");
    }
    return attr.getStringValue();
  }

  private Object lookup(XiNode node, boolean remove) {
    if (!remove) {
      return map.get(getNameAttribute(node));
    } else {
      return map.remove(getNameAttribute(node));
    }
  }
}
