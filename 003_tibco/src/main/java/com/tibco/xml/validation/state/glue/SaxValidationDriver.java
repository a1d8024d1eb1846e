/*
 * Turns SAX parse events into calls on a ValidationJazz. Each element start becomes startElement,
 * then one attribute call per attribute, then endAttributes. Character data is buffered and
 * delivered as a single text call just before the next element boundary. Namespace declarations go
 * into a shared NamespaceSupport2, one context per element, so an xsi:type value can be resolved
 * against them. Comments, processing instructions and skipped entities are passed to the
 * XmlContentHandler, and comments and processing instructions seen inside the DTD are dropped.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.state.LocationContext;
import com.tibco.xml.validation.state.driver.ValidationJazz;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * SAX version of ValidationDriver.
 * 
 * Drives a validation pipeline from SAX events into the validation jazz
 * (com.tibco.xml.validation.state.driver.ValidationJazz).
 * 
 * No additional event consumers are supported; this is a terminal SAX consumer.
 */
public class SaxValidationDriver implements ContentHandler, LexicalHandler {
	private ValidationJazz validation;
	private LocationContext location;
	private XmlContentHandler contentHandler;
	private NamespaceSupport2 namespaces;

	public SaxValidationDriver(ValidationJazz validation, XmlContentHandler contentHandler, NamespaceSupport2 namespaces, LocationContext location) {
        this.validation = validation;
        this.location = location;
        this.contentHandler = contentHandler;
        this.namespaces = namespaces;
        this.textBuffer = new StringBuffer();
	}

    /**
     * Only the handler and location are replaced; the validation, namespace stack, text buffer and
     * flags carry over.
     */
    public void reset(XmlContentHandler contentHandler, LocationContext location) {
        this.location = location;
        this.contentHandler = contentHandler;
    }

    public void startDocument() throws SAXException {
		validation.startDocument();
	}

	public void endDocument() throws SAXException {
		validation.endDocument();
	}

	public void setDocumentLocator(Locator locator) {
        location.setLocator(locator);
        contentHandler.setDocumentLocator(locator);
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attrs) throws SAXException {
        // startPrefixMapping may already have opened this element's context. The flag prevents a
        // second push, so each element has exactly one context for endElement to pop.
        if (!contextPushed) {
            namespaces.pushContext();
        }
        contextPushed = false;
		// Text seen before a child's start belongs to the parent and must reach validation before
		// the child opens.
		flushText();
        int noOfAttrs = attrs.getLength();
        ExpandedName expectedTypeName = null;
        
        // The xsi:type is found before startElement because validation takes the expected type
        // when the element opens; if several attributes match, the last one wins.
        for(int i = 0; i < noOfAttrs; i++) {
        	if(attrs.getLocalName(i).equals("type")) {
        		if(attrs.getURI(i).equals("http://www.w3.org/2001/XMLSchema-instance") ||
        				attrs.getURI(i).equals("http://www.w3.org/2000/10/XMLSchema-instance")) {
        			try {
						// Prefixes resolve against the context just pushed, which already holds
						// this element's own declarations.
						expectedTypeName = ExpandedName.parseExpandedName(attrs.getValue(i), namespaces);
					} catch (XmlAtomicValueParseException e) {
						// ignore an unparsable xsi:type value
						expectedTypeName = null;
					}
        		}
        	}
        }
        
        ExpandedName containingElement = expandedName(namespaceURI, localName);
        validation.startElement(containingElement, expectedTypeName);
        
        for(int i = 0; i < noOfAttrs; i++) {
            ExpandedName attrQName = expandedName(attrs.getURI(i), attrs.getLocalName(i));
            validation.attribute(attrQName, attrs.getValue(i));
        }
        
		validation.endAttributes();
	}

	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// Flushing before validation.endElement delivers the element's trailing text to it rather
		// than to its parent.
		flushText();
		validation.endElement();
        namespaces.popContext();
	}
    
    private StringBuffer textBuffer;
	
    public void characters(char[] ch, int start, int len) {
        // SAX may split text into several chunks; for example, "ab" then "cd" reach validation as
        // one text("abcd").
        textBuffer.append(ch, start, len);
    }

    public void ignorableWhitespace(char[] ch, int start, int len) {
        // ignore
    }

	/**
	 * A null or empty URI gives a name with no namespace.
	 */
	private static ExpandedName expandedName(String namespaceURI, String localName) {
		if (namespaceURI == null || namespaceURI.length() == 0) {
		    return ExpandedName.makeName(localName);
		} else {
		    return ExpandedName.makeName(namespaceURI, localName);
		}
    }

	private void flushText() throws SAXException {
		if(textBuffer.length() > 0) {
	        validation.text(textBuffer.toString());
	        textBuffer = new StringBuffer();
		}
	}

    /**
     * True between an element's first startPrefixMapping and its startElement.
     */
    private boolean contextPushed;

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        if (!contextPushed) {
            namespaces.pushContext();
            contextPushed = true;
        }
        namespaces.declarePrefix(prefix, uri);
        contentHandler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
    }

    /**
     * Contexts are popped in endElement, so nothing is needed here.
     */
    public void endPrefixMapping(String prefix) {
    }
    
    
    /** Filtering handler for expanded processing instruction.
     * if PI(target="tibco-char" data="nn") then filter into text event of character nn 
     */
    public void processingInstruction(String target, String data) throws SAXException {
        if (inDtd) {
            return;
        }
        if("tibco-char".equals(target)){
            // The data is read as hexadecimal, so data "41" becomes character 65, 'A', which joins
            // the buffered text.
            char c = (char)Integer.parseInt(data, 16);
            characters(new char[] {c}, 0, 1);
        } else {
            contentHandler.processingInstruction(target, data);
        }
    }

    public void skippedEntity(String name) throws SAXException {
        contentHandler.skippedEntity(name);        
    }

    public void startDTD(String name, String publicId, String systemId) {
        inDtd = true;
    }

    private boolean inDtd;

    public void endDTD() {
        inDtd = false;
    }

    public void comment(char[] ch, int start, int length) throws SAXException {
        if(!inDtd){
            contentHandler.comment(new String(ch,start, length));
        }
    }
    public void startCDATA() {
    }
    public void endCDATA() {
    }

    public void endEntity(String name) {
    }

    public void startEntity(String name) {
    }

}
