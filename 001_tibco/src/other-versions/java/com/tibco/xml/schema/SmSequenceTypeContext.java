package com.tibco.xml.schema;

/**
 * Context-sensitive information for a sequence type: its document, parent and source.
 */
public final class SmSequenceTypeContext {
	
	/**
	 * This class is immutable. Each createWith method returns a new context and leaves this one
	 * unchanged.
	 */
	private final SmSequenceType document;
	private final SmSequenceType parent;
	
	private final SmSequenceTypeSource source;
	
	public SmSequenceType getParent() {
		return parent;
	}

	public SmSequenceType getDocument() {
		return document;
	}

	public SmSequenceTypeSource getSource() {
		return source;
	}

	/**
	 * Create a context with a new or explicit source.
	 */
	public SmSequenceTypeContext createWithSource(final SmSequenceTypeSource newSource) {
		return new SmSequenceTypeContext(this.document, this.parent, newSource);
	}

	/**
	 * Create new context with supplied document and parent.
	 */
	public SmSequenceTypeContext createWithDocumentAndParent(final SmSequenceType newDocument, final SmSequenceType newParent) {
		return new SmSequenceTypeContext(newDocument, newParent, this.source);
	}
	
	/**
	 * Create new context with no source.
	 */
	public SmSequenceTypeContext createWithoutSource() {
		// With no source already, the same instance is returned rather than a copy, so callers
		// cannot count on getting a new object.
		if (source == null) {
			return this;
		} else {
			return new SmSequenceTypeContext(this.document, this.parent, null);
		}
	}

	/**
	 * Create a root context.
	 */
	public SmSequenceTypeContext(final SmSequenceType rootType, final SmSequenceType parentType) {
		// A root context always starts with a null source.
		this.document = rootType;
		this.parent = parentType;
		this.source = null;
	}
	
	/**
	 * Create a context in a document with a parent, and in a source file
	 */
	public SmSequenceTypeContext(final SmSequenceType rootType, final SmSequenceType parentType, SmSequenceTypeSource sourceForParent) {
		// Argument order is document, parent, source, matching the two-argument form.
		this.parent = parentType;
		this.document = rootType;
		this.source = sourceForParent;
	}
}
