package com.tibco.xml.schema;

/**
 * A static context for a sequence type, holding the document, the parent
 * and an optional source.
 */
public final class SmSequenceTypeContext {

    /**
     * The document for which this context applies.
     */
    private final SmSequenceType document;

    /**
     * The parent immediately above this context.
     */
    private final SmSequenceType parent;

    /**
     * An optional source of the XPath expression, null if not known
     */
    private final SmSequenceTypeSource source;

    /**
     * Creates a new SmSequenceTypeContext without a source.
     *
     * @param document the document
     * @param parent the parent
     */
    public SmSequenceTypeContext(SmSequenceType document,
                                 SmSequenceType parent) {
        // Equivalent to the three-argument constructor with a null source.
        this.document = document;
        this.parent = parent;
        this.source = null;
    }

    /**
     * Creates a new SmSequenceTypeContext.
     *
     * @param document the document
     * @param parent the parent
     * @param source the source
     */
    public SmSequenceTypeContext(SmSequenceType document,
                                 SmSequenceType parent,
                                 SmSequenceTypeSource source) {
        // Arguments are document, parent, source in that order; swapping the first two compiles
        // silently because both are SmSequenceType.
        this.parent = parent;
        this.document = document;
        this.source = source;
    }

    /**
     * Gets the parent context.
     *
     * @return the parent context
     */
    public SmSequenceType getParent() {
        return parent;
    }

    /**
     * Gets the document context.
     *
     * @return the document context
     */
    public SmSequenceType getDocument() {
        return document;
    }

    /**
     * Gets the source or null if no source.
     *
     * @return the source or null if no source
     */
    public SmSequenceTypeSource getSource() {
        // Null for contexts built with the two-argument constructor or returned by
        // createWithoutSource.
        return source;
    }

    /**
     * Creates a new SmSequenceTypeContext with a new source.
     * 
     * @param source the source
     * 
     * @return a new SmSequenceTypeContext with a new source. 
     */
    public SmSequenceTypeContext createWithSource(SmSequenceTypeSource source) {
        // Always builds a new context, even if the source is unchanged; document and parent are
        // carried over.
        return new SmSequenceTypeContext(document,
                                         parent,
                                         source);
    }

    /**
     * Create a new context with the new document and parent.
     *
     * @param document the new document
     * @param parent the new parent
     *
     * @return the context with the new document and parent
     */
    public SmSequenceTypeContext createWithDocumentAndParent(SmSequenceType document,
                                                             SmSequenceType parent) {
        // Keeps the current source, so the XPath source survives when a type is moved to another
        // document or parent.
        return new SmSequenceTypeContext(document,
                                         parent,
                                         source);
    }

    /**
     * Create a new context without a source.
     *
     * @return the context without a source
     */
    public SmSequenceTypeContext createWithoutSource() {
        // Returning this is possible because every field is final. Callers must not rely on
        // getting a distinct object.
        if (source == null) {
            return this;
        }
        return new SmSequenceTypeContext(document,
                                         parent,
                                         null);
    }
}
