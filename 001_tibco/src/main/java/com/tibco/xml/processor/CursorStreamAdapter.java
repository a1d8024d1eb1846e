/*
 * Turns node-by-node callbacks from a stream driver into XmlContentHandler events by reading the
 * current node from a shared XmlCursor. The driver sets the cursor with setDocumentCursor and
 * positions it before each call. Each method reads that node's name, value, declaration or type
 * and forwards it. A handler must be supplied through the constructor or setXmlContentHandler
 * before any event, or the calls fail on a null handler.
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
 * Utility class that generates an event stream from an XmlCursor instance.
 *
 */

public class CursorStreamAdapter implements XmlStreamHandler, XmlContentSupplier {
    private XmlCursor _cursor;
    private XmlContentHandler _handler;

    /*
     * Implements XmlStreamHandler.
     */
    public void setDocumentLocator(Locator locator) {
        _handler.setDocumentLocator(locator);
    }

    /*
     * Implements XmlStreamHandler.
     */
    public void setDocumentCursor(XmlCursor cursor) {
        _cursor = cursor;
    }

	/*
	 * Implements XmlStreamHandler.
	 */
	public void processingInstruction() throws SAXException {
		_handler.processingInstruction(_cursor.getName().getLocalName(), _cursor.getStringValue());
	}

    /*
     * Implements XmlStreamHandler.
     */
    public void startDocument() throws SAXException {
        _handler.startDocument();
    }

    /*
     * Implements XmlStreamHandler.
     */
    public void endDocument() throws SAXException {
        _handler.endDocument();
    }

    /*
     * Implements XmlStreamHandler.
     */
    public void startElement() throws SAXException {
        // Namespace nodes are reported as prefix mappings before the element event. The cursor
        // must then return to the element; if moving to the parent fails, this method throws,
        // because the following reads would otherwise describe the wrong node.
        if (_cursor.moveToFirstNamespace()) {
            do {
                _handler.prefixMapping(_cursor.getName().getLocalName(), _cursor.getStringValue());
            } while (_cursor.moveToNextNamespace());

            if (!_cursor.moveToParent()) {
                throw new RuntimeException();
            }
        }

        // The declaration is cast to SmElement, so here the cursor must supply an element
        // declaration or null.
        _handler.startElement(_cursor.getName(), (SmElement) _cursor.getDeclaration(), _cursor.getType());
    }

    /*
     * Implements XmlStreamHandler.
     */
    public void attribute() throws SAXException {
        _handler.attribute(_cursor.getName(), _cursor.getTypedValue(), (SmAttribute) _cursor.getDeclaration());
    }

    /*
     * Implements XmlStreamHandler.
     */
    public void text() throws SAXException {
        XmlTypedValue value = _cursor.getTypedValue();
        // Text is reported as non-CDATA in every branch.
        boolean cdata = false;
        
        if (value.isWhitespace()) {
        		XmlCursor parentCursor;

        		// A clone moves to the parent, so the shared cursor stays on the text node that
        		// the driver expects.
        		parentCursor = (XmlCursor) _cursor.clone();
        		
        		if (parentCursor.moveToParent()) {
	        	SmType type = parentCursor.getType();
	        	
	        	if (type != null) {
	        		// Whitespace counts as ignorable only under a known parent type that allows
	        		// neither mixed nor text-only content; with an unknown type or no parent, it
	        		// stays text.
	        		if (type.isMixedContent() || SmSupport.isTextOnlyContent(type)) {
			            _handler.text(value, cdata);
	        		}	else {
	        			_handler.ignorableWhitespace(_cursor.getStringValue(), cdata);
	        		}
	        	} else {
	            _handler.text(value, cdata);
	      		}

        		} else {
        			_handler.text(value, cdata);
        		}
        		
        } else {
            _handler.text(value, cdata);
        }
    }

    /*
     * Implements XmlStreamHandler.
     */
    public void endElement() throws SAXException {
        // Reads the same name, declaration and type as startElement, so the driver must have the
        // cursor back on the element.
        _handler.endElement(_cursor.getName(), (SmElement) _cursor.getDeclaration(), _cursor.getType());
    }

	/*
	 * Implements XmlStreamHandler.
	 */
    public void comment() throws SAXException {
        _handler.comment(_cursor.getStringValue());
    }

    /*
     * Implements XmlContentSupplier.
     */
    public void setXmlContentHandler(XmlContentHandler handler) {
        _handler = handler;
    }

    /**
     * Creates a new <code>CursorStreamAdapter</code> object.
     */
    public CursorStreamAdapter() {

    }

    /**
     * Creates a new <code>CursorStreamAdapter</code> object.
     *
     * @param handler the handler receiving the generated events.
     */
    public CursorStreamAdapter(XmlContentHandler handler) {
        _handler = handler;
    }
}
