/*
 * Extends the base navigator so that each XPath axis can be walked from an opaque node object.
 * Every method takes a node and a node test and returns a raw Iterator; the type of its elements
 * is left to the implementation.
 */
package com.tibco.xml.data.primitive;

import java.util.Iterator;

/**
 * Advanced navigator over a tree of XML nodes.
 * <p>
 * This interface extends XmlNavigator with the remaining axes.
 * 
 */
public interface XmlNavigatorEx extends XmlNavigator {
    /**
     * Redeclared unchanged from the base navigator, as is the namespace axis method below.
     */
    @Override
    Iterator getChildAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getDescendantAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getParentAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getAncestorAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getFollowingSiblingAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getPrecedingSiblingAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getFollowingAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getPrecedingAxisIterator(Object node, XmlNavigatorNodeTest test);
    Iterator getAttributeAxisIterator(Object node, XmlNavigatorNodeTest test);
    @Override
    Iterator getNamespaceAxisIterator(Object node, XmlNavigatorNodeTest test);

    Iterator getSelfAxisIterator(Object node, XmlNavigatorNodeTest nodeTest);
    Iterator getDescendantOrSelfAxisIterator(Object node, XmlNavigatorNodeTest nodeTest);
    Iterator getAncestorOrSelfAxisIterator(Object node, XmlNavigatorNodeTest nodeTest);
}
