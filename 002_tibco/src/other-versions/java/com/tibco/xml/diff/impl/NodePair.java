/*
 * Mutable pair of DOM nodes kept in public first and second fields, which the constructor fills.
 */
package com.tibco.xml.diff.impl;

import org.w3c.dom.Node;

class NodePair {
  NodePair(Node node1, Node node2) {
    this.first = node1;
    this.second = node2;
  }
  public Node first;
  public Node second;
}
