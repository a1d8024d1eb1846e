package com.tibco.xml.util;

/**
 * SaxSink/ContextSaxSink adapter. This class combines a Context and
 * ContextSaxSink to provide a SaxSink interface so a ModelFactory can
 * create a new Model using the  ContentSaxSink.
 *
 */
public class ContextSaxSinkAdapter extends DefaultContext implements SaxSink  {
    /**
     * The delegate context sax sink.
     */
    protected ContextSaxSink delegate;

    /**
     * Constructor.
     *
     * @param delegate the context sax sink that receives the content.
     */
    public ContextSaxSinkAdapter(ContextSaxSink delegate) {
        // Root adapter with no parent and no namespace, named "/", standing for the level above
        // the first element.
        super(null, null, "/");
        this.delegate = delegate;
    }

    /**
     * Constructor.
     *
     * @param parent the parent context.
     * @param namespace the prefix of the context.
     * @param name the name of the context.
     * @param delegate the context sax sink that receives the content.
     */
    protected ContextSaxSinkAdapter(ContextSaxSinkAdapter parent,
            String namespace,
            String name,
            ContextSaxSink delegate) {
        super(parent, namespace, name);
        this.delegate = delegate;
    }

    /**
     * Appends element as the last child.
     *
     * @param qualifiedName the qualified name of the element to be appended as the last child of this object.
     * @param namespace the namespace of the element represents a namespace definition.
     * @return the SaxSink for this child - may or may not be a new object.
     * @throws IllegalArgumentException if the qualified name is invalid.
     */
    @Override
    public SaxSink appendElement(String qualifiedName,
                                    String namespace,
                                    boolean isEmpty) throws ContentException {
        //a non-empty element with a value gets no child sink
        if (namespace == null || isEmpty) {
            // Only the empty or value-less path can produce a child sink. A null result means the
            // delegate takes no nested content, and so no child adapter is made.
            ContextSaxSink childEcs =
                    delegate.appendElement(this, qualifiedName, namespace, isEmpty);
            if (childEcs == null) {
                return null;
            }
            // Splits at the first colon: "ns:item" gives prefix "ns" and local name "item". With
            // no colon, or a colon at position 0, the whole name is kept and the prefix is empty.
            String prefix = "";
            String localName = qualifiedName;
            int pos = qualifiedName.indexOf(":");
            if (pos > 0) {
                prefix = qualifiedName.substring(0, pos);
                localName = qualifiedName.substring(pos + 1);
            }
            // The new adapter keeps this one as its parent, so the chain of contexts follows
            // element nesting.
            return new ContextSaxSinkAdapter(this, prefix, localName, childEcs);
        } else {
            // Whatever sink the delegate returns here is dropped. An element given a value gets
            // nothing appended below it.
            delegate.appendElement(this, qualifiedName, namespace, isEmpty);
            return null;
        }

    }

    /**
     * Appends an Attribute node to the current node.
     *
     * @param qualifiedName the qualified name of the Attribute node to be appended to the current element.
     *   If just a prefix becomes a namespace declaration ( xmlns:prefix="value")
     * @param namespace the character data placed in the Attribute occurrence.
     */
    @Override
    public void appendAttribute(String qualifiedName, String namespace) throws ContentException {
        delegate.appendAttribute(this, qualifiedName, namespace);
    }

    /**
     * Appends a character node to the current node.
     *
     * @param mixedCharacters the character data placed in the element.
     */
    @Override
    public void appendMixedText(String mixedCharacters) throws ContentException {
        delegate.appendMixedText(this, mixedCharacters);
    }

    /**
     * Ends element if applicable otherwise noop.
     *
     * @param uri the namespace URI of the element to be ended.
     * @param namespace the name of the element to be ended.
     */
    @Override
    public void endElement(String uri, String namespace) throws ContentException {
        //noop
    }

}
