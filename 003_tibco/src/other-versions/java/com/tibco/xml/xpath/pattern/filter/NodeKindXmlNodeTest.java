/*
 * A node test that accepts a tree node when its kind equals one fixed kind. Seven shared
 * instances, one per listed XmlNodeKind constant, are created when the class loads. The
 * constructor is private, so callers reach these instances either through the constants or through
 * lookup, which maps a kind to its instance.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>NodeKindXmlNodeTest</code> implements the following behavior:
 * <code><pre>
 * return (null != node) &&
 *    (kind == node.getNodeKind());
 * </pre></code>
 * <p>
 */
public final class NodeKindXmlNodeTest implements XmlNodeTest {


	// static field(s)
	// ===============================================================


	public static final XmlNodeTest DOCUMENT = new NodeKindXmlNodeTest(XmlNodeKind.DOCUMENT);
	/**
	 * Each constant is immutable, so one instance per kind is shared by all callers.
	 */
	public static final XmlNodeTest ELEMENT = new NodeKindXmlNodeTest(XmlNodeKind.ELEMENT);
	public static final XmlNodeTest ATTRIBUTE = new NodeKindXmlNodeTest(XmlNodeKind.ATTRIBUTE);
	public static final XmlNodeTest COMMENT = new NodeKindXmlNodeTest(XmlNodeKind.COMMENT);
	public static final XmlNodeTest TEXT = new NodeKindXmlNodeTest(XmlNodeKind.TEXT);
	public static final XmlNodeTest PROCESSING_INSTRUCTION = new NodeKindXmlNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);
	public static final XmlNodeTest NAMESPACE = new NodeKindXmlNodeTest(XmlNodeKind.NAMESPACE);


	// static method(s)
	// ===============================================================


	public static XmlNodeTest lookup(final XmlNodeKind kind) {
		// A null kind throws before any comparison is made.
		if (null == kind) {
			throw new NullPointerException(XmlNodeKind.class.getName());
		}
		// Checks are by identity: ELEMENT returns the ELEMENT constant, and likewise for each of
		// the seven kinds handled below.
		if (kind == XmlNodeKind.ELEMENT) {
			return ELEMENT;
		}
		if (kind == XmlNodeKind.ATTRIBUTE) {
			return ATTRIBUTE;
		}
		if (kind == XmlNodeKind.NAMESPACE) {
			return NAMESPACE;
		}
		if (kind == XmlNodeKind.DOCUMENT) {
			return DOCUMENT;
		}
		if (kind == XmlNodeKind.COMMENT) {
			return COMMENT;
		}
		if (kind == XmlNodeKind.TEXT) {
			return TEXT;
		}
		if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
			return PROCESSING_INSTRUCTION;
		}
		// Any kind outside the seven handled above throws IllegalArgumentException with the kind's
		// text as the message.
		throw new IllegalArgumentException(kind.toString());
	}


	// field(s)
	// ===============================================================


	private final XmlNodeKind kind;


	// constructor(s)
	// ===============================================================


	private NodeKindXmlNodeTest(final XmlNodeKind kind) {
		super();
		if (null == kind) {
			// The exception message is the result of StripQualifiers.strip applied to the kind
			// type's class name.
			throw new NullPointerException(StripQualifiers.strip(XmlNodeKind.class.getName()));
		}
		this.kind = kind;
	}


	// method(s)
	// ===============================================================


	/**
	 * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
	 */
	public boolean matches(final XmlTreeNode node) {
		if (null == node) {
			throw new NullPointerException(XmlTreeNode.class.getName());
		}
		// Kinds are compared by identity. For example, the TEXT instance given a COMMENT node
		// returns false.
		if(this.kind == node.getNodeKind()) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
	 */
	public boolean isNoOp() {
		// This is not a no-op, because matches rejects every kind but one.
		return false;
	}

}
