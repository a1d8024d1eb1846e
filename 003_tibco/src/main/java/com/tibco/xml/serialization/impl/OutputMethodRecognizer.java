/*
 * Works out which output method to use by watching the first events of a stream, kept as one of
 * the METHODTYPE constants in methodType. The value starts at unknown, and the first startElement
 * or endDocument fixes it; override can replace it at any time. While the method is unknown, text
 * is collected in leadingText. A first element named html (any case) in no namespace selects HTML
 * only if no text came before it or that text is all whitespace; every other case becomes XML. The
 * static getMethodType maps a method name onto the same constants.
 */
package com.tibco.xml.serialization.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.util.XmlWhitespaceRecognizer;

public class OutputMethodRecognizer {
    /**
     * Holds one of the METHODTYPE constants; 0 means no decision has been made yet, and the event
     * methods only act while it is 0.
     */
    private int methodType;

    /**
     * Stays null until text arrives before the method is decided; it then gathers all such text so
     * startElement can test it for whitespace.
     */
    private StringBuffer leadingText;

    public static final int METHODTYPE_UNKNOWN = 0;
    public static final int METHODTYPE_XML = 1;
    public static final int METHODTYPE_HTML = 2;
    public static final int METHODTYPE_XHTML = 3;
    public static final int METHODTYPE_TEXT = 4;

    /**
     * Negative so it cannot clash with the built-in methods, which are numbered 0 to 4.
     */
    public static final int METHODTYPE_QNAME = -1;

    public OutputMethodRecognizer() {
        methodType = 0;
        leadingText = null;
    }

    /**
     * Sets the value unconditionally, so it wins over a detected method and can even set the state
     * back to undecided.
     */
    public void override(int methodType_) {
        methodType = methodType_;
    }

    public void startElement(ExpandedName name) {
        if (methodType == METHODTYPE_UNKNOWN) {
            // For example, <HTML> after "\n  " gives HTML, while <html> after "x" or a namespaced
            // html element falls through to XML.
            if (NoNamespace.isNoNamespaceURI(name.getNamespaceURI()) && name.getLocalName().equalsIgnoreCase("html")) {
                if (leadingText != null) {
                    if (XmlWhitespaceRecognizer.isWhiteSpace(leadingText)) {
                        methodType = METHODTYPE_HTML;
                    }
                } else {
                    methodType = METHODTYPE_HTML;
                }
            }
            // Reached for any first element that did not qualify as HTML, so after the first
            // element the state is never left undecided.
            if (methodType == METHODTYPE_UNKNOWN) {
                methodType = METHODTYPE_XML;
            }
        }
    }

    /**
     * Once a method is chosen, text is ignored here, and the escaping flag is never used.
     */
    public void text(String val, boolean disableOutputEscaping) {
        if (methodType == METHODTYPE_UNKNOWN) {
            if (leadingText == null) {
                leadingText = new StringBuffer();
            }
            leadingText.append(val);
        }
    }

    public void endDocument() {
        // A document that ends without any element is treated as XML.
        if (methodType == METHODTYPE_UNKNOWN) {
            methodType = METHODTYPE_XML;
        }
    }

    public boolean isUndecided() {
        if (methodType == METHODTYPE_UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isXML() {
        if (methodType == METHODTYPE_XML) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares the name's string form exactly and case-sensitively: null gives unknown, the four
     * plain names map to their constants, and any other name, such as "HTML", gives
     * METHODTYPE_QNAME.
     */
    public static int getMethodType(ExpandedName methodName) {
        if (methodName == null) {
            return METHODTYPE_UNKNOWN;
        } else {
            if (methodName.castAsString().equals("xml")) {
                return METHODTYPE_XML;
            } else if (methodName.castAsString().equals("html")) {
                return METHODTYPE_HTML;
            } else if (methodName.castAsString().equals("xhtml")) {
                return METHODTYPE_XHTML;
            } else if (methodName.castAsString().equals("text")) {
                return METHODTYPE_TEXT;
            } else {
                return METHODTYPE_QNAME;
            }
        }
    }
}
