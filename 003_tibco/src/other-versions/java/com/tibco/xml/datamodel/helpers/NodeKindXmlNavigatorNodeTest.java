/*
 * Provides navigator node tests that each match nodes of one XmlNodeKind, asking the given
 * XmlNavigator for each node's kind. The constructor is private, so the seven public constants are
 * the only instances, one per kind. lookup returns the constant for a kind. Each instance holds
 * only its final kind, so one constant can be reused for any number of matches.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * NodeTest that allows for matching specific Xml Node Kinds
 */
public final class NodeKindXmlNavigatorNodeTest implements XmlNavigatorNodeTest {
	/**
	 * Matches DOCUMENT nodes.
	 */
	public static final XmlNavigatorNodeTest DOCUMENT = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.DOCUMENT);

	/**
	 * Matches ELEMENT nodes.
	 */
	public static final XmlNavigatorNodeTest ELEMENT = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.ELEMENT);

	/**
	 * Matches ATTRIBUTE nodes.
	 */
	public static final XmlNavigatorNodeTest ATTRIBUTE = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.ATTRIBUTE);

	/**
	 * Matches COMMENT nodes.
	 */
	public static final XmlNavigatorNodeTest COMMENT = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.COMMENT);

	/**
	 * Matches TEXT nodes.
	 */
	public static final XmlNavigatorNodeTest TEXT = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.TEXT);

	/**
	 * Matches PROCESSING INSTRUCTION nodes.
	 */
	public static final XmlNavigatorNodeTest PROCESSING_INSTRUCTION = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.PROCESSING_INSTRUCTION);

	/**
	 * Matches NAMESPACE nodes.
	 */
	public static final XmlNavigatorNodeTest NAMESPACE = new NodeKindXmlNavigatorNodeTest(
			XmlNodeKind.NAMESPACE);

	private final XmlNodeKind kind;

	/**
	 * Create a NodeTest that always matches the specified kind.
	 */
	private NodeKindXmlNavigatorNodeTest(XmlNodeKind kind) {
		// The NullPointerException message is XmlNodeKind's class name passed through
		// StripQualifiers.strip, whereas lookup uses the class name unchanged.
		if (kind == null) {
			throw new NullPointerException(StripQualifiers.strip(XmlNodeKind.class.getName()));
		}

		this.kind = kind;
	}

	// Implementation of com.tibco.xml.data.primitive.XmlNavigatorNodeTest.

	public boolean matches(Object nodeImpl, XmlNavigator api) {
		// Null arguments are rejected with IllegalArgumentException carrying no message, before
		// the navigator is consulted.
		if (nodeImpl == null) {
			throw new IllegalArgumentException();
		}

		if (api == null) {
			throw new IllegalArgumentException();
		}

		// Kinds are compared by reference, as in lookup, so a node matches only when the navigator
		// returns this exact XmlNodeKind object.
		if (kind == api.getNodeKind(nodeImpl)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns false for every instance, since each one rejects nodes of the other kinds.
	 */
	public boolean isNoOp() {
		return false;
	}

	/**
	 * Maps a kind to its shared constant, so lookup(XmlNodeKind.TEXT) returns TEXT, the same
	 * object every time. A null kind gives NullPointerException, and any kind outside the seven
	 * gives IllegalArgumentException carrying the kind's toString.
	 */
	public static XmlNavigatorNodeTest lookup(XmlNodeKind kind) {
		if (kind == null) {
			throw new NullPointerException(XmlNodeKind.class.getName());
		} else if (kind == XmlNodeKind.ELEMENT) {
			return ELEMENT;
		} else if (kind == XmlNodeKind.ATTRIBUTE) {
			return ATTRIBUTE;
		} else if (kind == XmlNodeKind.NAMESPACE) {
			return NAMESPACE;
		} else if (kind == XmlNodeKind.DOCUMENT) {
			return DOCUMENT;
		} else if (kind == XmlNodeKind.COMMENT) {
			return COMMENT;
		} else if (kind == XmlNodeKind.TEXT) {
			return TEXT;
		} else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			return PROCESSING_INSTRUCTION;
		} else {
			throw new IllegalArgumentException(kind.toString());
		}
	}
}
