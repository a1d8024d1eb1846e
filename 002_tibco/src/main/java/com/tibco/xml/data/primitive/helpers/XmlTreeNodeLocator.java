/*
 * Reports the source position of one XmlTreeNode through the SAX Locator interface, passing every
 * getter to that node. Calling setNode again swaps the node, so one locator can serve many nodes
 * in turn.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlTreeNode;

import org.xml.sax.Locator;

class XmlTreeNodeLocator implements Locator {

  private XmlTreeNode node;

  public void setNode(XmlTreeNode node) {
	  // The getters read node without checking it, so they throw NullPointerException until
	  // setNode has supplied a node.
	  if(node==null) throw new NullPointerException(XmlTreeNode.class.getName());
	  this.node = node;
  }

  /*/////////////////////////////////////////////////////////////////////////////////////////////////////////////////
   //                                                                                                 implement Locator
   *//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

  public int getColumnNumber() {
    return node.getColumnNumber();
  }

  public int getLineNumber() {
    return node.getLineNumber();
  }

  public String getPublicId() {
    return node.getPublicId();
  }

  public String getSystemId() {
    return node.getSystemId();
  }

}
