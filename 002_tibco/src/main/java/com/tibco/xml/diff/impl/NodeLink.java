/*
 * Holds two DOM nodes as a mutable pair in public first and second fields.
 */
package com.tibco.xml.diff.impl;

import org.w3c.dom.Node;

class NodeLink {
  NodeLink(Node l1, Node l2) {
    this.first = l1;
    this.second = l2;
  }
  public Node first;
  public Node second;
}
