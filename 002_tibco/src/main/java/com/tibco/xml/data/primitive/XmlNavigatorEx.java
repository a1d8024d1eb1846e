package com.tibco.xml.data.primitive;

import java.util.Iterator;

/**
 * Extension of {@link com.tibco.xml.data.primitive.XmlNavigator}
 * giving iterators over all XPath axes.
 */
public interface XmlNavigatorEx extends XmlNavigator {
	/**
	 * Get an iterator giving nodes in the child axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getChildAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the descendant axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getDescendantAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the parent axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getParentAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the ancestor axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getAncestorAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the following-sibling axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getFollowingSiblingAxisIterator(
			Object node, XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the preceding-sibling axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getPrecedingSiblingAxisIterator(
			Object node, XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the following axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getFollowingAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the preceding axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getPrecedingAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the attribute axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getAttributeAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the namespace axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getNamespaceAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the self axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getSelfAxisIterator(Object node,
			XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the descendant-or-self axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getDescendantOrSelfAxisIterator(
			Object node, XmlNavigatorNodeTest nodeTest);

	/**
	 * Get an iterator giving nodes in the ancestor-or-self axis.
	 * 
	 * @param node
	 *            the context node
	 * @param nodeTest
	 *            if non-null, the returned iterator only gives nodes which
	 *            the nodeTest accepts.
	 * @return iterator over the nodes of the axis
	 */
	public Iterator getAncestorOrSelfAxisIterator(
			Object node, XmlNavigatorNodeTest nodeTest);
}
