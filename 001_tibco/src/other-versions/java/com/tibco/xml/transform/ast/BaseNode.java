package com.tibco.xml.transform.ast;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.transform.node.NameTest;
import com.tibco.xml.transform.node.Node2;
import com.tibco.xml.transform.node.RootNode;

import java.math.BigDecimal;

/**
 * Shared base for transform nodes: parent link, source position, annotation
 * and base URI. Subclasses supply name, value and children.
 */
abstract class BaseNode implements Node2 {

	protected static final Node2[] EMPTY = new Node2[0];

	private final Node2 parent;

	private final int lineNumber, columnNumber;

	private NameTest annotation = null;

	private String baseUri = null;

	private static Class tmNodeClass;

	public Node2 getParent() {
		return parent;
	}

	/**
	 * The walk starts at this node, so a RootNode returns itself. It throws RuntimeException if
	 * the parent chain ends without reaching a RootNode.
	 */
	public RootNode getRoot() {
		Node2 n = this;
		while (!(n instanceof RootNode)) {
			n = n.getParent();
			if (n == null) {
				throw new RuntimeException();
			}
		}
		return (RootNode)n;
	}

	/**
	 * Follows including nodes outward until a root with no including node is found. That root is
	 * the outermost document.
	 */
	public RootNode getDocumentRoot() {
		RootNode root = getRoot();
		// walk up through the nodes that include each root
		for (;;) {
			final Node2 p = root.getIncludingNode();
			if (p == null) {
				return root;
			}
			root = p.getDocumentRoot();
		}
	}

	public abstract boolean hasChildren();
	public abstract Node2[] getChildren();

	public abstract ExpandedName getExpandedName();

	public abstract BigDecimal getNumericValue();

	public abstract void setNumericValue(BigDecimal numericValue);

	/**
	 * Always throws. A non-null child gives UnsupportedOperationException, and a null child gives
	 * NullPointerException. The message names both classes, and TmNode stands in when the child is
	 * null.
	 */
	public void addChild2(final Node2 child) {
		final StringBuffer msg = new StringBuffer();
		Class childClass = null;
		if (child != null) {
			childClass = child.getClass();
		} else {
			// Loaded on the first null child and cached in a static field.
			if (tmNodeClass == null) {
				tmNodeClass = loadClass("com.tibco.xml.transform.model.TmNode");
			}
			childClass = tmNodeClass;
		}
		msg
		.append(StripQualifiers.strip(getClass().getName())).append(".addChild(")
		.append(StripQualifiers.strip(childClass.getName())).append(")");

		if (child != null) {
			throw new UnsupportedOperationException(msg.toString());
		} else {
			throw new NullPointerException(msg.toString());
		}
	}

	static Class loadClass(final String className) {
		try {
			return Class.forName(className);
		} catch (final ClassNotFoundException e) {
			// The checked exception becomes an Error, so callers need no catch.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Creates a node under the given parent without a source position.
	 */
	public BaseNode(final Node2 parent) {
		this(parent, -1, -1);
	}

	/**
	 * Creates a node under the given parent at the given source position;
	 * line and column must each be positive or -1.
	 */
	public BaseNode(final Node2 parent, final int lineNumber, final int columnNumber) {
		this.parent = parent;
		// Only zero is rejected. -1 marks an unknown position.
		if (lineNumber == 0) {
			throw new IllegalArgumentException("lineNumber must be greater than zero or -1");
		}
		this.lineNumber = lineNumber;
		if (columnNumber == 0) {
			throw new IllegalArgumentException("columnNumber must be greater than zero or -1");
		}
		this.columnNumber = columnNumber;
	}

	/**
	 * Creates a node without parent or source position.
	 */
	public BaseNode() {
		this(null, -1, -1);
	}

	/**
	 * Returns the line number this node was created with, or -1.
	 */
	public int getStartLine() {
		return lineNumber;
	}

	/**
	 * Returns the column number this node was created with, or -1.
	 */
	public int getEndLine() {
		return columnNumber;

	}

	/**
	 * Concats two arrays of Node2 together. If the combined length is zero,
	 * returns a shared, empty array.
	 *
	 * @param array1 The 1st array to concat
	 * @param array2 The 2nd array to concat - gets appended to array1
	 * @return The new, concated array
	 */
	protected static Node2[] concatChildren(final Node2[] array1, final Node2[] array2) {
		final int len1 = array1.length;
		final int len2 = array2.length;
		// For lengths 2 and 3, the result has length 5, with array2 starting at index 2. When both
		// are empty, the shared EMPTY array is returned, so callers must not write into it.
		if (len1 + len2 > 0) {
			final Node2[] result = new Node2[len1 + len2];
			int offset = 0;
			System.arraycopy(array1, 0, result, offset, len1);
			offset += len1;
			System.arraycopy(array2, 0, result, offset, len2);
			return result;
		} else {
			return EMPTY;
		}
	}

	public void setAnnotation(final NameTest annotation) {
		this.annotation = annotation;
	}

	public NameTest getAnnotation() {
		return annotation;
	}

	public void setBaseUri(final String baseUri) {
		this.baseUri = baseUri;
	}

	/**
	 * Returns the base URI from setBaseUri, or null if it was never set.
	 */
	public String getStringValue() {
		return baseUri;
	}
}
