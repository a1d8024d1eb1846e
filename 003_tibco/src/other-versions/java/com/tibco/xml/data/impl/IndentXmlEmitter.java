/*
 * Wraps another XmlEmitter and adds a newline plus indentation before markup, passing every call
 * on to the wrapped emitter. Depth lives in indentBuffer: openElement writes the current indent
 * and then adds four spaces, and closeElement removes four spaces before writing. While inStartTag
 * is set, text, CDATA, comments, PIs and the closing tag get no leading newline. For example, a
 * containing b gives "\n<a>\n    <b></b>\n</a>". In that trace, b closes on its own line because
 * inStartTag was still set from its opening tag.
 */
package com.tibco.xml.data.impl;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

public class IndentXmlEmitter implements XmlEmitter {

    /**
     * Fails fast when no emitter is given, because every method delegates to the wrapped one.
     */
    public IndentXmlEmitter(XmlEmitter emitter) {
        if (emitter == null) {
            throw new IllegalArgumentException("No base emitter");
        }

        this.baseEmitter = emitter;
    }

    public String declareNamespace(String prefix, String namespace) throws IllegalArgumentException {
        return baseEmitter.declareNamespace(prefix, namespace);
    }

    public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return baseEmitter.getPrefixForNamespaceURI(namespaceURI);
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return baseEmitter.getNamespaceURIForPrefix(prefix);
    }

    public ExpandedName getCurrentPosition() {
        return baseEmitter.getCurrentPosition();
    }

    public XmlEmitter xmlDeclaration(String version, String encoding, boolean standaloneDocument)
      throws
        IllegalStateException,
        IllegalArgumentException {
        return baseEmitter.xmlDeclaration(version, encoding, standaloneDocument);
    }

    public XmlEmitter textDeclaration(String version, String encoding)
      throws
        IllegalStateException,
        IllegalArgumentException {
        return baseEmitter.textDeclaration(version, encoding);
    }

    public XmlEmitter docType(String name, String publicId, String systemId, String internalSubset)
      throws
        IllegalStateException,
        IllegalArgumentException {
        return baseEmitter.docType(name, publicId, systemId, internalSubset);
    }

    /**
     * The whitespace goes out before the tag and uses the old depth. Even the first element is
     * therefore preceded by a newline.
     */
    public XmlEmitter openElement(ExpandedName name)
      throws
        IllegalStateException,
        IllegalArgumentException {
        baseEmitter.text(NEWLINE_STRING + getIndent());
        indent();
        inStartTag = true;
        return baseEmitter.openElement(name);
    }

    public XmlEmitter attribute(ExpandedName name, String value) {
        return baseEmitter.attribute(name, value);
    }

    public XmlEmitter attribute(String name, String value) throws IllegalStateException,
      IllegalArgumentException {
        return baseEmitter.attribute(name, value);
    }

    /**
     * A null text gets no indentation, but it is still passed on to the wrapped emitter.
     */
    public XmlEmitter text(String text) {
        if (!inStartTag && text != null) {
            baseEmitter.text(NEWLINE_STRING + getIndent());
        }

        return baseEmitter.text(text);
    }

    public XmlEmitter cdata(String text) throws IllegalArgumentException {
        if (!inStartTag) {
            baseEmitter.text(NEWLINE_STRING + getIndent());
        }

        return baseEmitter.cdata(text);

    }

    public XmlEmitter comment(String text) throws  IllegalArgumentException {
        if (!inStartTag) {
            baseEmitter.text(NEWLINE_STRING + getIndent());
        }

        return baseEmitter.comment(text);
    }

    public XmlEmitter pi(String target, String data) throws  IllegalArgumentException {
        if (!inStartTag) {
            baseEmitter.text(NEWLINE_STRING + getIndent());
        }

        return baseEmitter.pi(target, data);
    }

    public XmlEmitter entityRef(String name) throws  IllegalArgumentException {
        return baseEmitter.entityRef(name);
    }

    /**
     * Outdenting first makes the closing tag line up with its opening tag. When the element had no
     * child element since it opened, the closing tag stays on the same line.
     */
    public XmlEmitter closeElement() throws IllegalStateException {
        outdent();
        if (!inStartTag) {
            baseEmitter.text(NEWLINE_STRING + getIndent());
        }
        this.inStartTag = false;
        return baseEmitter.closeElement();
    }

    private String getIndent() {
        return indentBuffer.toString();
    }

    private void indent() {
        indentBuffer.append(INDENT_STRING);
    }

    /**
     * A closeElement without a matching openElement makes the length negative, and setLength then
     * throws.
     */
    private void outdent() {
        indentBuffer.setLength(indentBuffer.length() - INDENT_STRING.length());
    }

    private XmlEmitter baseEmitter;
    private StringBuffer indentBuffer = new StringBuffer();
    /**
     * Set by openElement and cleared only by closeElement. Everything between an opening tag and
     * the next close is therefore written without newlines.
     */
    private boolean inStartTag;

    /**
     * Each nesting level adds these four spaces.
     */
    private static final String INDENT_STRING = "    ";
    private static final String NEWLINE_STRING = "\n";
}
