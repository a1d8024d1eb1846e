/*
 * Adapts XiNode trees to the XmlNavigatorEx interface so that generic navigation code can walk
 * them through untyped Object handles. Each method casts its Object argument to XiNode and then
 * either asks the node directly (kind, name, value, parent) or hands it to the singleton axis
 * object for that axis, which returns the iterator. Any XmlNavigatorNodeTest is first wrapped by
 * toXmlNodeTest together with this navigator, so the filter examines candidate nodes through this
 * same navigator. The class keeps no per-call state, and one static instance serves every caller.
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

/**
 * An implementation of the {@link com.tibco.xml.data.primitive.XmlNavigator XmlNavigator}
 * interface for type
 * {@link com.tibco.xml.datamodel.XiNode XiNode} documents.
 */
public class XiNavigator implements XmlNavigatorEx {

    /**
     * The single instance of this navigator.  XiNavigators are stateless
     * fast-access objects, so there is no real value in instantiating
     * more than one.
     */
    private final static XmlNavigatorEx instance = new XiNavigator();


    /**
     * Retrieve the navigator for XiNodes.
     *
     * @return A singleton XmlNavigator for XiNodes.
     */
    public static XmlNavigator getInstance() {
        // Every caller receives this same object; because the class has no instance fields,
        // nothing one caller does through it is visible to another.
        return instance;
    }


    /**
     * Private constructor.  An XiNavigator is a stateless class.  All
     * locations simply use the navigator contained in the getInstance call.
     */
    private XiNavigator() {
    }




    /**
     * Converts the navigator-level test into the XmlNodeTest form that the Xi axis objects accept.
     * The wrapper holds a reference to the navigator, so when an axis tests a node, the test reads
     * that node's kind and name through it. A null test stays null rather than being wrapped, so
     * the axis receives null exactly when the caller supplied none.
     */
    private static final XmlNodeTest toXmlNodeTest(
            XmlNavigatorNodeTest nodeTest,
            XmlNavigator         navigator
    ) {
        /*
         * return null if nodeTest is null.
         */
        return nodeTest != null ? (XmlNodeTest)
                   new XmlNodeTestOnXmlNavigatorNodeTest(nodeTest, navigator)
               :
                   null;
    }

    /*-----------------------------------------------------*
     * Methods implementations                             *
     *-----------------------------------------------------*/

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getNodeKind(java.lang.Object)
     */
    @Override
    public XmlNodeKind getNodeKind(Object node) {
        // This cast is the contract for every method here: the Object handles must be XiNode
        // instances, or a ClassCastException is thrown before any navigation happens.
        return ((XiNode) node).getNodeKind();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getName(java.lang.Object)
     */
    @Override
    public ExpandedName getName(Object node) {
        return ((XiNode) node).getName();
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getBaseURI(java.lang.Object)
     */
    @Override
    public String getBaseURI(Object node) {
        return ((XiNode) node).getBaseURI();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getStringValue(java.lang.Object)
     */
    @Override
    public String getStringValue(Object node) {
        return ((XiNode) node).getStringValue();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getChildAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getChildAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {
        // The axis methods all follow one pattern: fetch the shared axis singleton, cast the node,
        // wrap the test, and let the axis class do the walking and the filtering.
        return XiChildAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getDescendantAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getDescendantAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {
        return XiDescendantAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getParentAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getParentAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {
        return XiParentAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getAncestorAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getAncestorAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {

       return XiAncestorAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getFollowingSiblingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getFollowingSiblingAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {

        return XiFollowingSiblingAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getPrecedingSiblingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getPrecedingSiblingAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {

        return XiPrecedingSiblingAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getFollowingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getFollowingAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {

        return XiFollowingAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getPrecedingAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getPrecedingAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {
        return XiPrecedingAxis.getInstance().iterator((XiNode)node, toXmlNodeTest(nodeTest, this));
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeAxisNames(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public ExpandedNameIterator getAttributeAxisNames(
        Object               node
        , XmlNavigatorNodeTest nodeTest
    ) {
        // The result is built by running the same filtered iterator that getAttributeAxisIterator
        // returns and keeping only each attribute's ExpandedName. The whole axis is walked before
        // the first name is handed back.
        ExpandedNameArrayList attributeNames = new ExpandedNameArrayList();

        for(Iterator attIt = getAttributeAxisIterator(node, nodeTest); attIt.hasNext();) {
            Object attribute = attIt.next();
            // getName is this class's own method and casts its argument to XiNode, so the
            // attribute axis must yield XiNode objects for this loop to work.
            attributeNames.add(getName(attribute));
        }
        // If the node has no attributes, or the test matches none of them, the list stays empty
        // and the returned iterator has no elements.
        return attributeNames.iterator();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeStringValue(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName)
     */
    @Override
    public String getAttributeStringValue(Object node, ExpandedName attributeName) {
        // Looks up the value by name on the node itself. This does not go through the attribute
        // axis or apply any node test.
        return ((XiNode) node).getAttributeStringValue(attributeName);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getAttributeAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getAttributeAxisIterator(
        Object               node,
        XmlNavigatorNodeTest nodeTest
    ) {
        return XiAttributeAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getNamespaceAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getNamespaceAxisIterator(
        Object               node,
        XmlNavigatorNodeTest nodeTest
    ) {
        return XiNamespaceAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getSelfAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getSelfAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {
        return XiSelfAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getDescendantOrSelfAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getDescendantOrSelfAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {

        return XiDescendantOrSelfAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getAncestorOrSelfAxisIterator(java.lang.Object, com.tibco.xml.data.primitive.XmlNavigatorNodeTest)
     */
    @Override
    public Iterator getAncestorOrSelfAxisIterator(Object node, XmlNavigatorNodeTest nodeTest) {
        // Uses the same wrapping as getAncestorAxisIterator and differs only in the axis
        // singleton. That axis class decides whether the context node itself is included.
        return XiAncestorOrSelfAxis.getInstance().iterator((XiNode) node, toXmlNodeTest(nodeTest, this));
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getRootNode(java.lang.Object)
     */
    @Override
    public Object getRootNode(Object node) {
        // Climbs parent links until it reaches a node whose parent is null, then returns that
        // node. For a chain text → element → document, where the document's parent is null, the
        // loop steps twice and returns the document. A node with no parent is returned as itself.
        // A null argument fails with a NullPointerException at the first getParentNode call.
        XiNode rootNode;
        for (rootNode = (XiNode) node ; rootNode.getParentNode() != null; rootNode = rootNode.getParentNode()) {
            // The loop header does all the work; the body only moves on to the next iteration.
            continue;
        }
        return rootNode;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNavigator#getParentNode(java.lang.Object)
     */
    @Override
    public Object getParentNode(Object node) {
        // Unlike getRootNode, this takes a single step and returns whatever XiNode reports,
        // including null at the top of the tree.
        return ((XiNode) node).getParentNode();
    }



}
