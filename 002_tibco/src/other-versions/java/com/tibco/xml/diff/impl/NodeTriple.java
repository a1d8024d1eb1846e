/*
 * Mutable triple of DOM nodes kept in public first, second and third fields, which the constructor
 * fills in argument order.
 */
package com.tibco.xml.diff.impl;

import org.w3c.dom.Node;

class NodeTriple {
  NodeTriple(Node node1, Node node2, Node node3) {
    this.first = node1;
    this.second = node2;
    this.third = node3;
  }
  public Node first;
  public Node second;
  public Node third;
}
