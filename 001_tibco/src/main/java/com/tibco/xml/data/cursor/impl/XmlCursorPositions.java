package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.xpath.pattern.filter.NameNodeKindXmlNodeTest;
import com.tibco.xml.xpath.pattern.filter.NodeKindXmlNodeTest;

/**
 * Counts and positions of a node among its siblings.
 */
public class XmlCursorPositions
{

	/**
	 * Counts the children of the node's parent (the node included) that
	 * match the test.
	 */
	public static int countMatchingSiblings(
		XmlNodeTest test
		, XmlCursor  node
	)
	{
		if (node == null) {
			throw (new IllegalArgumentException("node is null."));
		}
	
		// The document root has no parent and so no siblings.
		if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
			throw (new IllegalArgumentException("node is the root."));
		}
	
		XmlCursor parent = (XmlCursor)node.clone();
		if (!parent.moveToParent()) {
			throw new RuntimeException();
		}

		int i = 0;

		// The parent has at least the node itself as a child, so an empty child list means the
		// cursor is inconsistent.
		if (parent.moveToFirstChild()) {
			do {
				if (test.matches(parent)) { i++; }
			} while (parent.moveToFollowingSibling());
		}
		else {
			throw new RuntimeException();
		}
	
		return i;
	}

	/**
	 * 1-based position of the node among the siblings that match the test,
	 * e.g. count(preceding-sibling::mns:matched-node) + 1
	 */
	public static int indexAmongMatches(
		XmlNodeTest createdTest
		, XmlCursor node
	) throws UnsupportedOperationException
	{
		if (node == null) {
			throw (new IllegalArgumentException("node is null."));
		}
	
		XmlNodeKind nk1 = node.getNodeKind();
		if (nk1 == XmlNodeKind.DOCUMENT) {
			throw (new IllegalArgumentException("node is the document root node."));
		}

		// A node that fails its own test would never be counted, so no position exists for it.
		if (!createdTest.matches(node)) {
			throw new IllegalArgumentException();
		}

		XmlCursor parent = (XmlCursor)node.clone();
		if (!parent.moveToParent()) {
			throw new RuntimeException();
		}

		int i = 0;

		if (parent.moveToFirstChild()) {
			do {
				if (createdTest.matches(parent)) {
					i++;
					// The result counts matching siblings up to and including the node. If the
					// node is the third match, 3 is returned, whatever non-matching siblings lie
					// between.
					if (parent.equals(node)) {
						return i;
					}
				}
			} while (parent.moveToFollowingSibling());
		}
		else {
			throw new RuntimeException();
		}
	
		// The end is reached only if equals never recognised the node among its parent's children.
		throw new RuntimeException("nodeKind=" + nk1.toString());
	}

	/**
	 * 1-based position of the node among the siblings of the same kind and,
	 * where the kind has names, of the same name.
	 */
	public static int indexAmongSameNamed(XmlCursor node)
	{
		if (node == null) {
			throw (new IllegalArgumentException("node is null."));
		}
	
		XmlNodeKind nk1 = node.getNodeKind();
		if (nk1 == XmlNodeKind.DOCUMENT) {
			throw (new IllegalArgumentException("node is the root."));
		}

		if (nk1 == XmlNodeKind.ELEMENT) {
			return indexAmongMatches(
				new NameNodeKindXmlNodeTest(
					node.getName()
					, nk1
				)
				, node
			);
		}
		else if (nk1 == XmlNodeKind.ATTRIBUTE) {
			return indexAmongMatches(
				new NameNodeKindXmlNodeTest(
					node.getName()
					, nk1
				)
				, node
			);
		}
		else if (nk1 == XmlNodeKind.NAMESPACE) {
			return indexAmongMatches(
				new NameNodeKindXmlNodeTest(
					node.getName()
					, nk1
				)
				, node
			);
		}
		else if (nk1 == XmlNodeKind.PROCESSING_INSTRUCTION) {
			return indexAmongMatches(
				new NameNodeKindXmlNodeTest(
					node.getName()
					, nk1
				)
				, node
			);
		}
		else {
			// Text and comment nodes have no name, so any sibling of the same kind counts.
			return indexAmongMatches(
				NodeKindXmlNodeTest.lookup(nk1)
				, node
			);
		}		
	}

	/**
	@return int -
		1 for an attribute, otherwise the number of siblings (the node
		included) of the same kind and, where the kind has names, the same name.
	*/
	public static int countEquivalentSiblings(XmlCursor node)
	{
		if (node == null) {
			throw (new IllegalArgumentException("node is null."));
		}
	
		XmlNodeKind nk1 = node.getNodeKind();
		// XML allows no two attributes of the same name on one element, so the count is always 1.
		if (nk1 == XmlNodeKind.ATTRIBUTE) {
			return 1;
		}
		
		if (nk1 == XmlNodeKind.DOCUMENT) {
			throw (new IllegalArgumentException("node is the root."));
		}

		XmlCursor parent = (XmlCursor)node.clone();
		if (!parent.moveToParent()) {
			throw new RuntimeException();
		}

		int i = 0;
		XmlNodeKind nk0;

		for (
			boolean moved1 = parent.moveToFirstChild()
			; moved1
			; moved1 = parent.moveToFollowingSibling()
		)
		{
			nk0 = parent.getNodeKind();

			if (nk0 == nk1) {
				if (nk0.hasName()) {
					// Named kinds count only siblings whose full name equals the node's own.
					if (parent.getName().equals(node.getName())) {
						i++;
					}
				}
				else {
					// assume equivalence for all kinds that don't have names.
					// text, comment
					i++;
				}
			}
		}

		return i;
	}

}
