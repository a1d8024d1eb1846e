/*
 * Forwards cursor-driven stream events to an XmlContentHandler, adding the schema data the cursor
 * carries, such as element and attribute declarations and types. Each event reads the current node
 * from the cursor set by setDocumentCursor, and an element's prefix mappings are reported before
 * its startElement. Whitespace-only text is reported as text or as ignorable whitespace depending
 * on the parent's schema type. The content handler must be set, through the constructor or
 * setXmlContentHandler, before any event arrives, since no null handler is substituted.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.XmlContentSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Converts an XmlStream to an XmlContent
 * FIXME this does not handle consecutive text()'s yet.
 */
public class XmlStream2XmlContent implements XmlContentSupplier, XmlStreamHandler {

    private XmlCursor cursor;
    private XmlContentHandler contentHandler;

    public XmlStream2XmlContent() {}
    
    public XmlStream2XmlContent(XmlContentHandler xmlContentHandler) {
        contentHandler = xmlContentHandler;
    }
    
    public void setDocumentLocator(Locator locator) {
        contentHandler.setDocumentLocator(locator);
    }

    public void setDocumentCursor(XmlCursor xmlCursor) {
        this.cursor = xmlCursor;
    }

    public void processingInstruction() throws SAXException {
        // Only the local part of the cursor name is used as the processing instruction target.
        contentHandler.processingInstruction(cursor.getName().getLocalName(), cursor.getStringValue());
    }

    public void startDocument() throws SAXException {
        contentHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        contentHandler.endDocument();
    }

    public void startElement() throws SAXException {
        // Walks the shared cursor through the namespaces and must return it to the element, or the
        // following startElement would read the wrong node.
        if (cursor.moveToFirstNamespace()) {
            do {
                contentHandler.prefixMapping(cursor.getName().getLocalName(), cursor.getStringValue());
            } while (cursor.moveToNextNamespace());
            if (!cursor.moveToParent()) {
                throw new RuntimeException();
            }
        }
        // The cursor's declaration is cast to SmElement, so it must be null or an element
        // declaration here.
        contentHandler.startElement(cursor.getName(), (SmElement) cursor.getDeclaration(), cursor.getType());
    }

    public void attribute() throws SAXException {
        // The declaration is cast to SmAttribute, and the typed value is passed on rather than a
        // string.
        contentHandler.attribute(cursor.getName(), cursor.getTypedValue(), (SmAttribute) cursor.getDeclaration());
    }

    /**
     * Non-whitespace text is always reported as text. Whitespace is ignorable only when the parent
     * has a type that is neither mixed nor text-only; with no parent or an untyped parent it stays
     * text. For example, whitespace between child elements of an element-only typed parent goes to
     * ignorableWhitespace.
     */
    public void text() throws SAXException {
        XmlTypedValue text = cursor.getTypedValue();
        if (text.isWhitespace()) {
            // check if can expect text in the parent's content
            XmlCursor parentCursor = (XmlCursor)cursor.clone();
            if (parentCursor.moveToParent()) {
                SmType type = parentCursor.getType();
                if (type != null) {
                    if (type.isMixedContent() || SmSupport.isTextOnlyContent(type)) {
                        contentHandler.text(text, false);        
                    } else {
                        contentHandler.ignorableWhitespace(cursor.getStringValue(), false);
                    }
                } else {
                    contentHandler.text(text, false);    
                }
            } else {
                contentHandler.text(text, false);
            }
        } else {
            contentHandler.text(text, false);
        }
    }

    public void endElement() throws SAXException {
        // Receives the same name, declaration and type as startElement, read from the cursor at
        // the element end.
        contentHandler.endElement(cursor.getName(), (SmElement) cursor.getDeclaration(), cursor.getType());
    }

    public void comment() throws SAXException {
        contentHandler.comment(cursor.getStringValue());
    }

    public void setXmlContentHandler(XmlContentHandler xmlContentHandler) {
        this.contentHandler = xmlContentHandler;
    }

}
