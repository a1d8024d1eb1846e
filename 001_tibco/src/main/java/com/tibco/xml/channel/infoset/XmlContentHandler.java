/*
 * Event sink for an XML infoset. Text and attribute events each come in a string form and an
 * XmlTypedValue form, so a producer can pass on schema-typed data without first turning it into
 * text. Element and attribute events may also carry their schema declarations, and a prefix
 * mapping applies to the element that follows it.
 */
package com.tibco.xml.channel.infoset;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Receives the XML infoset as a stream of events, in the manner of the SAX2 ContentHandler, but
 * with expanded names, optional schema declarations and typed values.
 */
public interface XmlContentHandler {
    /**
     * Supplies a {@link Locator} for the events that follow.
     */
    void setDocumentLocator(Locator locator);

    void startDocument() throws SAXException;

    void endDocument() throws SAXException;

    /**
     * Starts an element; the declaration and the type may be null.
     */
    void startElement(ExpandedName name, SmElement decl, SmType type) throws SAXException;

    /**
     * Receives the same name, declaration and type arguments as startElement.
     */
    void endElement(ExpandedName name, SmElement decl, SmType type) throws SAXException;

    void attribute(ExpandedName name, String value, SmAttribute decl) throws SAXException;

    void attribute(ExpandedName name, XmlTypedValue value, SmAttribute decl) throws SAXException;

    /**
     * Character content; the flag asks that output escaping be disabled.
     */
    void text(String value, boolean isRaw) throws SAXException;

    /**
     * The typed counterpart of text(String, boolean), with the same raw flag.
     */
    void text(XmlTypedValue value, boolean isRaw) throws SAXException;

    /**
     * Whitespace is reported apart from other character content, and it takes the same raw flag as
     * text.
     */
    void ignorableWhitespace(String value, boolean isRaw) throws SAXException;

    void processingInstruction(String target, String data) throws SAXException;

    void comment(String value) throws SAXException;

    /**
     * Declares a namespace prefix mapping on the element that follows.
     */
    void prefixMapping(String prefix, String uri) throws SAXException;

    /**
     * Reports an entity by name instead of its content.
     */
    void skippedEntity(String name) throws SAXException;
}
