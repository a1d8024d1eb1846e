/*
 * Lets code written against the generic XmlNavigator interface walk trees of XiNode objects. Every
 * method casts its Object argument to XiNode, so any other object causes a ClassCastException.
 * Each axis method hands the context node and the caller's node test, wrapped by wrapTest, to the
 * matching singleton axis class, and returns that axis's iterator unchanged. getAttributeAxisNames
 * is built on the attribute axis plus getName, and getRootNode climbs getParentNode. The class
 * keeps no state besides its single shared instance, so calls need no particular order.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ExpandedNameIterator;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorEx;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.helpers.ExpandedNameArrayList;
import com.tibco.xml.data.primitive.helpers.XmlNodeTestOnXmlNavigatorNodeTest;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.navigation.XiAncestorAxis;
import com.tibco.xml.datamodel.navigation.XiAncestorOrSelfAxis;
import com.tibco.xml.datamodel.navigation.XiAttributeAxis;
import com.tibco.xml.datamodel.navigation.XiChildAxis;
import com.tibco.xml.datamodel.navigation.XiDescendantAxis;
import com.tibco.xml.datamodel.navigation.XiDescendantOrSelfAxis;
import com.tibco.xml.datamodel.navigation.XiFollowingAxis;
import com.tibco.xml.datamodel.navigation.XiFollowingSiblingAxis;
import com.tibco.xml.datamodel.navigation.XiNamespaceAxis;
import com.tibco.xml.datamodel.navigation.XiParentAxis;
import com.tibco.xml.datamodel.navigation.XiPrecedingAxis;
import com.tibco.xml.datamodel.navigation.XiPrecedingSiblingAxis;
import com.tibco.xml.datamodel.navigation.XiSelfAxis;

import java.util.Iterator;

public
class XiNavigator implements XmlNavigatorEx {/** XiNavigator instance.*/
  /**
   * Created eagerly when the class loads; the constructor is private, so this is the only instance
   * and all callers share it.
   */
  private static final XmlNavigatorEx instance = new XiNavigator();/**
   * @return Returns the instance.
   */
  public static XmlNavigator getInstance() {
    // The declared return type is the narrower XmlNavigator, so callers that need the
    // XmlNavigatorEx type must cast the result.
    return instance;
  }

  /**
   * Private XiNavigator constructor.
   * <code>getInstance<code> method should be 
   * used to obtain a single instance of this class.
   */
  private XiNavigator() {
    super();
  }
/* (non-Javadoc)
 * @see com.tibco.xml.data.primitive.XmlNavigator#getNodeKind(java.lang.Object)
 */
  public XmlNodeKind getNodeKind(Object node) {
    // A null argument fails here with a NullPointerException, and a non-XiNode with a
    // ClassCastException; the other one-line delegates behave the same way.
    return ((XiNode) node).getNodeKind();
  }
/* (non-Javadoc)
 * @see com.tibco.xml.data.primitive.XmlNavigator#getName(java.lang.Object)
 */
  public ExpandedName getName(Object node) {
    return ((XiNode) node).getName();
  }

  /**
   * Delegates to the node, so how the base URI is found depends entirely on the XiNode
   * implementation.
   */
  public String getBaseURI(Object context) {
    return ((XiNode) context).getBaseURI();
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getStringValue(java.lang.Object)
   */
  public String getStringValue(Object node) {
    // The node computes its own string value; no text is gathered by walking children here.
    return ((XiNode) node).getStringValue();
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getChildAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getChildAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    final XiNode contextNode = (XiNode) node;
    // The axis receives the wrapped test rather than the raw one, so a test written against
    // XmlNavigator can be evaluated on XiNode objects through this navigator.
    return XiChildAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getDescendantAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getDescendantAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    XiNode contextNode = (XiNode) node;
    // Same delegation pattern as the child axis; only the axis singleton differs, and the
    // following axis methods repeat it.
    return XiDescendantAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getParentAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getParentAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    XiNode contextNode = (XiNode) node;
    return XiParentAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getAncestorAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getAncestorAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    XiNode contextNode = (XiNode) node;
    return XiAncestorAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getFollowingSiblingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getFollowingSiblingAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {

    XiNode contextNode = (XiNode) node;
    return XiFollowingSiblingAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getPrecedingSiblingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getPrecedingSiblingAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {

    XiNode contextNode = (XiNode) node;
    return XiPrecedingSiblingAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getFollowingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getFollowingAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {

    XiNode contextNode = (XiNode) node;
    return XiFollowingAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getPrecedingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getPrecedingAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {

    XiNode contextNode = (XiNode) node;
    return XiPrecedingAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /*
   * (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeAxisNames(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public ExpandedNameIterator getAttributeAxisNames(
    Object node,
    XmlNavigatorNodeTest test) {
    // Names are gathered eagerly: the whole attribute axis is walked before returning, so the
    // returned iterator reflects the attributes present at call time, not later changes.
    ExpandedNameArrayList result = new ExpandedNameArrayList();
    Iterator attrItr = getAttributeAxisIterator(node, test);
    while (attrItr.hasNext()) {
      // Each item the attribute axis yields goes back through getName, which casts it to XiNode
      // and asks for its expanded name.
      result.add(getName(attrItr.next()));
    }
    return result.iterator();
  }

  public String getAttributeStringValue(Object contextNode, ExpandedName name) {
    // Looks the value up by name directly on the node, bypassing the attribute axis and any node
    // test.
    return ((XiNode) contextNode).getAttributeStringValue(name);
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getAttributeAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    XiNode contextNode = (XiNode) node;
    return XiAttributeAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /*
   * (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getNamespaceAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
  public Iterator getNamespaceAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    final XiNode contextNode = (XiNode) node;
    return XiNamespaceAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

  /* (non-Javadoc)
   * @see com.tibco.xml.data.primitive.XmlNavigator#getSelfAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
   */
   public Iterator getSelfAxisIterator(
    Object node,
    XmlNavigatorNodeTest test) {
    XiNode contextNode = (XiNode) node;
    // Passing null as the test reaches the axis as null, because wrapTest does not wrap it.
    return XiSelfAxis.getInstance().iterator(
      contextNode,
      wrapTest(test, this));
  }

   /* (non-Javadoc)
    * @see com.tibco.xml.data.primitive.XmlNavigator#getDescendantOrSelfAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
    */
   public Iterator getDescendantOrSelfAxisIterator( Object node,
           XmlNavigatorNodeTest test){
       XiNode contextNode = (XiNode) node;
       // Differs from getDescendantAxisIterator only in the axis class chosen; the context node
       // and test handling are identical.
       return XiDescendantOrSelfAxis.getInstance().iterator(contextNode, wrapTest(test, this));
   }
   
   /* (non-Javadoc)
    * @see com.tibco.xml.data.primitive.XmlNavigator#getAncestorOrSelfAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
    */
 public Iterator getAncestorOrSelfAxisIterator( Object node,
           XmlNavigatorNodeTest test){
               
         XiNode contextNode = (XiNode) node;
         // Differs from getAncestorAxisIterator only in the axis class chosen; the context node
         // and test handling are identical.
         return XiAncestorOrSelfAxis.getInstance().iterator(contextNode, wrapTest(test, this));
 }
   
   /* (non-Javadoc)
    * @see com.tibco.xml.data.primitive.XmlNavigator#getRootNode(Object)
    */
   public Object getRootNode(Object node) {
	   // Climbs one parent per step until a node reports no parent. A node with no parent is
	   // returned itself; a node three levels below the top takes three steps and returns the
	   // topmost ancestor.
	   XiNode root = (XiNode) node;
	   // getParentNode is called twice per step, once to test and once to move, so it must give
	   // the same answer on both calls.
	   while (root.getParentNode() != null) {
		   root = root.getParentNode();
	   }
       return root;
   }

   /* (non-Javadoc)
    * @see com.tibco.xml.data.primitive.XmlNavigator#getParentNode(Object)
    */
   public Object getParentNode(Object node) {         
       // getRootNode treats a null result from this same call as the top of the tree.
       return ((XiNode) node).getParentNode(); 
   }

  private static final XmlNodeTest wrapTest(
    XmlNavigatorNodeTest test,
    XmlNavigator nav) {
    // A null test is passed through as null instead of being wrapped; otherwise the adapter pairs
    // the test with the navigator it is to be evaluated against.
    return test != null ? new XmlNodeTestOnXmlNavigatorNodeTest(test, nav) : null;
  }
}
