/*
 * Adapts cursor-driven stream events into calls on an XmlContentHandler. Each callback reads the
 * node the cursor currently points at and forwards its name, value, declaration and type. A
 * handler must be given, by the constructor or by setXmlContentHandler, and a cursor must be set
 * before any event arrives, because every callback dereferences both. On startElement the
 * element's namespace nodes are reported as prefix mappings before the element itself. The text
 * callback uses the parent element's schema type to choose between content and ignorable
 * whitespace.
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
 * Forwards the stream events of an XmlCursor to an XmlContentHandler.
 */
public class XmlStream2XmlContent implements XmlContentSupplier, XmlStreamHandler {
    
    /**
     * Leaves the handler unset, so setXmlContentHandler must be called before the first event.
     */
    public XmlStream2XmlContent() {       
    }

    public XmlStream2XmlContent(XmlContentHandler handler) {
        this.contentHandler = handler;
    }
    
    public void setDocumentLocator(Locator locator) {
        contentHandler.setDocumentLocator(locator);     
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    public void processingInstruction() throws SAXException {
        contentHandler.processingInstruction(cursor.getName().getLocalName(), cursor.getStringValue());
    }

    public void startDocument() throws SAXException {
        contentHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        contentHandler.endDocument();
    }

    public void startElement() throws SAXException {
        // Namespace nodes are visited by moving the shared cursor onto them, so the cursor must
        // return to the element before its name, declaration and type are read below.
        if (cursor.moveToFirstNamespace()) 
        {
            do {
                contentHandler.prefixMapping(cursor.getName().getLocalName(), cursor.getStringValue());
            } while ( cursor.moveToNextNamespace());
            if (!cursor.moveToParent())
                throw new RuntimeException(); // shouldn't happen
        }
        contentHandler.startElement(cursor.getName(), (SmElement)cursor.getDeclaration(), cursor.getType());
    }

    public void attribute() throws SAXException {
        // The declaration is cast to SmAttribute, so a declaration of another kind on the cursor
        // throws ClassCastException.
        contentHandler.attribute(cursor.getName(), cursor.getTypedValue(), (SmAttribute)cursor.getDeclaration());
    }

    public void text() throws SAXException {
        XmlTypedValue typedValue = cursor.getTypedValue();
        // Whitespace is ignorable only when the parent element has a type that allows neither
        // mixed nor text-only content; otherwise it is reported as real character data.
        if (typedValue.isWhitespace()) {
            // A clone is moved to the parent, so the shared cursor stays on the text node, whose
            // string value may still be read below.
            XmlCursor parent = (XmlCursor)cursor.clone();
            
            if (parent.moveToParent() && parent.getType() != null) {
                SmType type = parent.getType();
                if (type.isMixedContent() || SmSupport.isTextOnlyContent(type)) {
                    contentHandler.text(typedValue, false);
                }
                else {
                    // Ignorable whitespace is passed as a plain string, while the text branches
                    // keep the typed value.
                    contentHandler.ignorableWhitespace(cursor.getStringValue(), false);
                }
            }   
            else {
                // no parent type, treat as content
                contentHandler.text(typedValue, false);
            }
        }
        else {
            // non-whitespace
            contentHandler.text(typedValue, false);
        }
    }

    public void endElement() throws SAXException {    
        contentHandler.endElement(cursor.getName(), (SmElement)cursor.getDeclaration(), cursor.getType());
    }

    public void comment() throws SAXException {
        contentHandler.comment(cursor.getStringValue());
    }

    public void setXmlContentHandler(XmlContentHandler handler) {
        this.contentHandler = handler;
    }
    
    private XmlContentHandler contentHandler;
    private XmlCursor cursor;
}
