/*
 * Feeds XmlContentHandler events through a validator built over an XmlCursor and hands the
 * validator's output to an inner adapter that reports each event to an XmlStreamHandler. The
 * stream handler is told only which kind of event happened; the cursor is given to it once, at
 * startDocument. The validator is reset before and after each document, and its remarks go to the
 * handler given to setXmlRemarkHandler. Without a stream handler at construction no adapter exists
 * until setXmlStreamHandler creates one and installs it on the validator.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceConsumer;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.helpers.Validator_XmlContent_Remark_ExternalCache;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Passes XML content through a validator backed by a cursor and reports it as
 * stream events to an XmlStreamHandler.
 */
public class XmlContent2XmlStream implements XmlContentHandler, XmlRemarkSupplier,
	XmlStreamSupplier, SmNamespaceConsumer {

    /**
     * Every public event method except ignorableWhitespace and skippedEntity forwards to this
     * validator, which is built over the same cursor that the adapter passes on at startDocument.
     */
    private final Validator_XmlContent_Remark_ExternalCache validator;

    private final XmlCursor cursor;
    
    /**
     * Null after the two constructors that take no handler; setXmlStreamHandler creates it then.
     */
    private XmlStreamAdapter streamAdapter;

    /**
     * Uses a new XmlCursor4Stream; no adapter is wired to the validator until setXmlStreamHandler
     * is called.
     */
    public XmlContent2XmlStream() {
        this.cursor = new XmlCursor4Stream();
        this.validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
    }
    
    public XmlContent2XmlStream(XmlCursor cursor) {
        this.cursor = cursor;
        this.validator = new Validator_XmlContent_Remark_ExternalCache(cursor);
    }
    
	/**
	 * The adapter is built before the validator so it can be passed to the validator's
	 * constructor.
	 */
	public XmlContent2XmlStream(XmlStreamHandler handler) {
		this.cursor = new XmlCursor4Stream();
		this.streamAdapter = new XmlStreamAdapter(handler);
		this.validator = new Validator_XmlContent_Remark_ExternalCache(cursor,
				streamAdapter);
	}

	public XmlContent2XmlStream(XmlStreamHandler handler, XmlCursor cursor) {
		this.cursor = cursor;
		this.streamAdapter = new XmlStreamAdapter(handler);
		this.validator = new Validator_XmlContent_Remark_ExternalCache(
				this.cursor);
		this.validator.setXmlContentHandler(streamAdapter);
	}

	/**
	 * Once an adapter exists it stays wired to the validator and only its target handler changes.
	 */
	public void setXmlStreamHandler(XmlStreamHandler handler) {
		if (streamAdapter == null) {
			streamAdapter = new XmlStreamAdapter(handler);
			this.validator.setXmlContentHandler(streamAdapter);
		} else {
			streamAdapter.setXmlStreamHandler(handler);
		}
	}

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        validator.setXmlRemarkHandler(handler);
    }

	public void setNamespaceProvider(SmNamespaceProvider sm) {
		this.validator.setNamespaceProvider(sm);
	}

	public void setDocumentLocator(Locator locator) {
		this.validator.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		// Resetting before the start as well as after the end means each document begins with a
		// reset validator even if an earlier one stopped part-way.
		this.resetValidator();
		this.validator.startDocument();
	}

	public void endDocument() throws SAXException {
		this.validator.endDocument();
		this.resetValidator();
	}

    private void resetValidator() {
        this.validator.reset();
    }
	
	public void prefixMapping(String prefix, String uri) throws SAXException {
        this.validator.prefixMapping(prefix, uri);
	}

	public void startElement(ExpandedName expandedName,
			SmElement elementDefinition, SmType typeDefinition)
			throws SAXException {
		this.validator.startElement(expandedName, elementDefinition, typeDefinition);
	}

	public void endElement(ExpandedName expandedName,
			SmElement elementDefinition, SmType typeDefinition)
			throws SAXException {
        this.validator.endElement(expandedName, elementDefinition, typeDefinition);
	}

	public void attribute(ExpandedName expandedName, String stringValue,
			SmAttribute attributeDefinition) throws SAXException {
        this.validator.attribute(expandedName, stringValue, attributeDefinition);
	}

	public void attribute(ExpandedName expandedName, XmlTypedValue typedValue,
			SmAttribute attributeDefinition) throws SAXException {
        this.validator.attribute(expandedName, typedValue, attributeDefinition);
	}

	public void text(String value, boolean keepLater) throws SAXException {
        this.validator.text(value, keepLater);
	}

	public void text(XmlTypedValue typedValue, boolean keepLater) throws SAXException {
        this.validator.text(typedValue, keepLater);
	}

	/**
	 * Whitespace reported as ignorable is not passed to the validator, so it never reaches the
	 * stream handler; skippedEntity below likewise forwards nothing.
	 */
	public void ignorableWhitespace(String value, boolean keepLater) throws SAXException {
    }

	public void processingInstruction(String target, String data) throws SAXException {
        this.validator.processingInstruction(target, data);
	}

	public void comment(String value) throws SAXException {
        this.validator.comment(value);
	}

	public void skippedEntity(String name) {
	}

	/**
	 * Inner, non-static class so it can hand the outer cursor to the stream handler. It drops
	 * every event's arguments, and each forwarding callback checks for a null handler because the
	 * no-argument constructor leaves it unset.
	 */
	class XmlStreamAdapter implements XmlContentHandler, XmlStreamSupplier {

		private XmlStreamHandler streamHandler;

		public XmlStreamAdapter() {
		}

		public XmlStreamAdapter(XmlStreamHandler handler) {
			this.streamHandler = handler;
		}

		public void setXmlStreamHandler(XmlStreamHandler handler) {
			this.streamHandler = handler;
		}

		public void setDocumentLocator(Locator locator) {
			if (streamHandler != null) {
				streamHandler.setDocumentLocator(locator);
			}
		}

		public void startDocument() throws SAXException {
			if (streamHandler != null) {
				// The cursor is given to the handler before startDocument, so the handler holds it
				// from the first event.
				streamHandler.setDocumentCursor(cursor);
			}
			if (streamHandler != null) {
				streamHandler.startDocument();
			}
		}

		public void endDocument() throws SAXException {
			if (streamHandler != null) {
				streamHandler.endDocument();
			}
		}

		public void startElement(ExpandedName expandedName,
				SmElement elementDefinition, SmType typeDefinition)
				throws SAXException {
			if (streamHandler != null) {
				// Only the event kind goes out; the name and schema definitions are not passed on.
				streamHandler.startElement();
			}
		}

		public void endElement(ExpandedName expandedName,
				SmElement elementDefinition, SmType typeDefinition)
				throws SAXException {
			if (streamHandler != null) {
				streamHandler.endElement();
			}
		}

		public void attribute(ExpandedName expandedName, String stringValue,
				SmAttribute attributeDefinition) throws SAXException {
			if (streamHandler != null) {
				streamHandler.attribute();
			}
		}

		public void attribute(ExpandedName expandedName,
				XmlTypedValue typedValue, SmAttribute attributeDefinition)
				throws SAXException {
			if (streamHandler != null) {
				streamHandler.attribute();
			}
		}

		public void text(String value, boolean keepLater)
				throws SAXException {
			if (streamHandler != null) {
				streamHandler.text();
			}
		}

		public void text(XmlTypedValue typedValue, boolean keepLater)
				throws SAXException {
			if (streamHandler != null) {
				streamHandler.text();
			}
		}

		/**
		 * Ignorable whitespace, prefix mappings and skipped entities produce no stream event.
		 */
		public void ignorableWhitespace(String value, boolean keepLater)
				throws SAXException {
		}

		public void processingInstruction(String target, String data)
				throws SAXException {
			if (streamHandler != null) {
				streamHandler.processingInstruction();
			}
		}

		public void comment(String value) throws SAXException {
			if (streamHandler != null) {
				streamHandler.comment();
			}
		}

		public void prefixMapping(String prefix, String uri)
				throws SAXException {
		}

		public void skippedEntity(String name) throws SAXException {
		}

	}

}
