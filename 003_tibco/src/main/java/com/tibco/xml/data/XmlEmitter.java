package com.tibco.xml.data;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;

/**
 * Low level XML emitter interface.
 */
public interface XmlEmitter extends NamespaceResolver {
    /**
     * Return current position of emitter
     */
    public ExpandedName getCurrentPosition();

    /**
     * Emit an XML Declaration
     * @param version
     * @param encoding
     * @param standalone
     * @return this
     * @throws IllegalStateException if the event would create an invalid document
     */
    public XmlEmitter xmlDeclaration(String version, String encoding, boolean standalone) throws IllegalStateException, IllegalArgumentException;

    /**
     * Emit a Text Declaration
     * @param version
     * @param encoding
     * @return this
     * @throws IllegalStateException if the event would create an invalid document
     */
    public XmlEmitter textDeclaration(String version, String encoding) throws IllegalStateException, IllegalArgumentException;

    /**
     * Emit a Document Type Declaration
     * @param root
     * @param publicId
     * @param systemId
     * @param internalSubset
     * @return this
     * @throws IllegalStateException if the event would create an invalid document
     * @throws IllegalArgumentException If preceding event prevents valid document.
     */
    public XmlEmitter docType(String root, String publicId, String systemId, String internalSubset) throws IllegalStateException, IllegalArgumentException;

    /**
     * Declare a new namespace URI.
     * The prefix must not already exist on this emitter, (no hiding) but may refer to ns if it was exists in the parent.
     * The URI may exist if already declared in this scope, but must not be associated with the same prefix.
     * @param prefix  a prefix known not to already exist as "", "http://*" or "xml".
     * @param ns the namespace URI associated with the new prefix.
     * @return the namespace prefix associated with ns in this scope.

     * @throws IllegalArgumentException If prefix already declares different URI
     */
    public String declareNamespace(String prefix, String ns) throws IllegalArgumentException;

    /**
     * Open an element for writing contents.
     * @param nsName
     * @return this
     * @throws IllegalArgumentException if the element is incompatible with its parent.
     */
    public XmlEmitter openElement(ExpandedName nsName) throws IllegalStateException, IllegalArgumentException;

    /**
     * Add an attribute to the currently opened element.
     * @param name
     * @param value String value
     * @return this
     * @throws IllegalArgumentException if there is no open element or attribute is incompatible.
     */
    public XmlEmitter attribute(ExpandedName name, String value) throws IllegalStateException, IllegalArgumentException;

    /**
     * Add an attribute to the currently opened element.
     * Namespace is assumed to be null or "" or resolvable from parent
     * @param name
     * @param value String value
     * @return this
     * @throws IllegalArgumentException if there is no open element or attribute is incompatible.
     */
    public XmlEmitter attribute(String name, String value) throws IllegalStateException, IllegalArgumentException;

    /**
     * Add a general entity reference to the currently opened element.
     * @param name
     * @return this
     * @throws IllegalArgumentException if there is no open element.
     */
    public XmlEmitter entityRef(String name) throws IllegalArgumentException;

    /**
     * Add text content to the current open element.
     * Does nothing if text is null or empty.
     * @param text String to add. (will be escaped if needed)
     * @return this
     */
    public XmlEmitter text(String text);

    /**
     * Add text content to the current open element, enclosed in a CDATA section.
     * Does nothing if text is null or empty.
     * @param text String to add. If it contains the escape ]]> the remainder of the string will not be escaped.
     * @return this
     * @throws IllegalArgumentException if there is no open element.
     */
    public XmlEmitter cdata(String text) throws IllegalArgumentException;

    /**
     * Add a comment to the current open element.
     * Does nothing if text is null or empty.
     * @param text String to add. If it contains the escape --> the comment will not be closed correctly.
     * @return this
     * @throws IllegalArgumentException if there is no open element.
     */
    public XmlEmitter comment(String text) throws IllegalArgumentException;

    /**
     * Add processing instruction to the current open element.
     * @param target
     * @param data
     * @return this
     * @throws IllegalArgumentException if there is no open element.
     */
    public XmlEmitter pi(String target, String data) throws IllegalArgumentException;

    /**
     * Close the currently open element.
     * @return this
     * @throws IllegalStateException if there is no open element.
     */
    public XmlEmitter closeElement() throws IllegalStateException;
}
