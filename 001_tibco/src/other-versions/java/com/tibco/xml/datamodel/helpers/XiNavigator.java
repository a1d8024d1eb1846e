/*
 * Adapts XiNode trees to the generic XmlNavigator interface, so navigation code written against
 * plain Objects can walk them. Every method casts its Object argument to XiNode, so passing any
 * other kind of object fails with a ClassCastException. Simple accessors read the matching
 * property straight off the node. Axis methods first convert the caller's navigator-level node
 * test with toXmlNodeTest, then hand the node and that test to the singleton for the matching
 * axis. The class keeps no mutable state, and one shared instance is reached through getInstance.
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

public class XiNavigator implements XmlNavigatorEx {

    /**
     * Singleton instance of this navigator.
     */
    private final static XmlNavigatorEx INSTANCE = new XiNavigator();

    /**
     * Private constructor.
     */
    private XiNavigator() {
    }

    /**
     * Get singleton instance.
     * @return Singleton instance.
     */
    public static XmlNavigator getInstance() {
        // This is the one instance created when the class loads. The declared return type is the
        // narrower XmlNavigator, so a caller that needs the XmlNavigatorEx methods must cast the
        // result.
        return INSTANCE;
    }

    public XmlNodeKind getNodeKind(Object source) {
        XiNode node = (XiNode) source;
        return node.getNodeKind();
    }

    public ExpandedName getName(Object source) {
        XiNode node = (XiNode) source;
        return node.getName();
    }

    public String getBaseURI(Object source) {
        XiNode node = (XiNode) source;
        return node.getBaseURI();
    }
    
    public String getStringValue(Object source) {
        XiNode node = (XiNode) source;
        return node.getStringValue();
    }

    public Iterator getChildAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        // The caller's test is wrapped so the axis can evaluate it against XiNodes using this
        // navigator. A null test is passed to the axis as null; every other axis method below
        // follows the same pattern.
        return XiChildAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }

    public Iterator getDescendantAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiDescendantAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }

    public Iterator getParentAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiParentAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }

    public Iterator getAncestorAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiAncestorAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getFollowingSiblingAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiFollowingSiblingAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getPrecedingSiblingAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiPrecedingSiblingAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getFollowingAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiFollowingAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getPrecedingAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiPrecedingAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public ExpandedNameIterator getAttributeAxisNames(Object source, XmlNavigatorNodeTest test) {
        // Names are gathered eagerly. The filtered attribute axis is run to its end and each
        // attribute's ExpandedName is copied into a list before any iterator is returned, so the
        // caller iterates over a finished list rather than a live axis.
        ExpandedNameArrayList names = new ExpandedNameArrayList();
        Iterator attributes = getAttributeAxisIterator(source, test);
        while (attributes.hasNext()) {
            // getName is this class's own accessor, so each attribute node is cast back to XiNode
            // and asked for its name.
            names.add(getName(attributes.next()));
        }
        return names.iterator();
    }
    
    public String getAttributeStringValue(Object source, ExpandedName name) {
        XiNode node = (XiNode) source;
        // This reads a single attribute by its expanded name on the node itself, without going
        // through the attribute axis and without applying any node test.
        return node.getAttributeStringValue(name);
    }
    
    public Iterator getAttributeAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiAttributeAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getNamespaceAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiNamespaceAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }

    public Iterator getSelfAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiSelfAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getDescendantOrSelfAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiDescendantOrSelfAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }
    
    public Iterator getAncestorOrSelfAxisIterator(Object source, XmlNavigatorNodeTest test) {
        XiNode node = (XiNode) source;
        return XiAncestorOrSelfAxis.getInstance().iterator(node, toXmlNodeTest(test, this));
    }

    /**
     * Get the root node from the source node.<br>
     * 
     * @param source 
     *      The source node
     * @return
     *      The root node.
     */
    public Object getRootNode(Object source) {
        // The loop climbs parent links until it reaches a node that has no parent. For example,
        // with a text node inside an element inside a document, the walk goes from the text node
        // to the element to the document and returns the document. For an element with no parent,
        // the element itself is returned.
        XiNode root = (XiNode) source;
        while (root.getParentNode() != null) {
            root = root.getParentNode();
        }
        return root;
    }

    public Object getParentNode(Object source) {
        XiNode node = (XiNode) source;
        return node.getParentNode();
    }
    
    private static final XmlNodeTest toXmlNodeTest(XmlNavigatorNodeTest nodeTest, XmlNavigator navigator) {
        // A non-null test is wrapped in an adapter that keeps this navigator, so the test can
        // query the nodes it is given. A null test maps to null rather than to a wrapper.
        return nodeTest != null ? new XmlNodeTestOnXmlNavigatorNodeTest(nodeTest, navigator) : null;
    }

}
