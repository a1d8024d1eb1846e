/*
 * Carries a type's surroundings as three final references. Setting a new document and parent keeps
 * the source, and dropping the source keeps the rest.
 */
package com.tibco.xml.xmodel.xpath.type;

/**
 * Where a type stands: the document it belongs to, its parent type and its source, each may be null.
 * Immutable; the create methods return changed copies.
 */
public final class XTypeContext {

    private final XType document;
    private final XType parent;
    private final XTypeSource source;

    public XTypeContext(XType document, XType parent) {
        // The public constructor always starts without a source; createWithSource is the only way
        // to add one.
        this(document, parent, null);
    }

    private XTypeContext(XType document, XType parent, XTypeSource source) {
        this.document = document;
        this.parent = parent;
        this.source = source;
    }

    public XType getDocument() {
        return document;
    }

    public XType getParent() {
        return parent;
    }

    public XTypeSource getSource() {
        return source;
    }

    public XTypeContext createWithDocumentAndParent(XType newDocument, XType newParent) {
        return new XTypeContext(newDocument, newParent, source);
    }

    public XTypeContext createWithoutSource() {
        // Returns the same instance when there is no source to drop, so no copy is made.
        return source == null ? this : new XTypeContext(document, parent, null);
    }

    public XTypeContext createWithSource(XTypeSource newSource) {
        return new XTypeContext(document, parent, newSource);
    }
}
