/*
 * Builds a DOM Document from XmlStream events, reading each node's data from the cursor, and hands
 * the finished document to every registered DOMHandler when the document ends. startDocument
 * creates an empty Document and makes it the current node. startElement appends a new element
 * under the current node and descends into it, and endElement climbs back to the parent.
 * Attribute, text and processing-instruction events attach to whatever node is current. The cursor
 * must be set with setDocumentCursor, and startDocument must run, before any other event, since
 * the document and current node are null until then; comments and the locator are ignored.
 */
package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.runtime.ChannelComponent;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Reads an XML from XmlStreamHandler channel and construct a jaxp DOM object, which is provided from DOMSupplier channel.
 */

public class XmlStream2DOM implements ChannelComponent, XmlStreamHandler, DOMSupplier {

	/**
	 * Channel names matched by getChannel, getChannelType and getChannelMode; any other name makes
	 * those methods throw IllegalArgumentException.
	 */
	public static final String CHANNEL_INPUT = "XmlStreamHandler"; //$NON-NLS-1$
	public static final String CHANNEL_OUTPUT = "DOMSupplier"; //$NON-NLS-1$

	/**
	 * To create the document on startDocument
	 */
	private DocumentBuilder documentBuilder = null;

	/**
	 * Sends the events to all handlers on the endDocument
	 */
	private DOMMulticastHelper multicastHelper = new DOMMulticastHelper();

	/**
	 * Set at startDocument
	 */
	private Document document = null;

	/**
	 * The actual node to set on events
	 */
	private Node currentNode;

	/**
	 * The cursor
	 */
	private XmlCursor cursor;

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		// Both channels resolve to this same object, since it is both the stream handler and the
		// DOM supplier.
		if (channelName.equals(CHANNEL_INPUT)) {
			return this;
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return this;
		} else {
			throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		} else {
			throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return 0;
		} else {
			throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/**
	 * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
	 */
	public String[] getChannelNames() {
		return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
	}

	/**
	 * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void addDOMHandler(DOMHandler handler) {
		// Handlers are held by the multicast helper and only receive a document at endDocument.
		multicastHelper.addDOMHandler(handler);
	}

	/**
	 * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void removeDOMHandler(DOMHandler handler) {
		multicastHelper.removeDOMHandler(handler);
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		// do nothing!
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// The builder is created on the first document and reused afterwards, while each document
		// gets a fresh Document; a ParserConfigurationException is wrapped in a SAXException.
		if (documentBuilder == null) {
			DocumentBuilderFactory dbf = SaxSupport.getDocumentBuilderFactory();
			try {
				documentBuilder = dbf.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
		document = documentBuilder.newDocument();
		currentNode = document;
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		// Handlers see the document only here, after the whole tree is built; the reference is
		// then dropped, so another startDocument is needed before further events.
		multicastHelper.process(document, null);
		document = null;
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
	 */
	public void startElement() throws SAXException {
		ExpandedName name = cursor.getName();
		// The element is created namespace-aware from the expanded name, with only the local name
		// as its node name.
		Element newElement = document.createElementNS(name.getNamespaceURI(), name.getLocalName());
		// Move to each namespace
		XmlCursor nsCursor = (XmlCursor) cursor.clone();
		if (nsCursor.moveToFirstNamespace()) {
			do {
				String uri = nsCursor.getStringValue();
				String locPart = nsCursor.getName().getLocalName();
				QName qname;

				// An empty local name marks the default namespace, so it gets the plain xmlns
				// name; any other local part is the declared prefix, placed under the xmlns
				// prefix.
				if ("".equals(locPart)) { //$NON-NLS-1$
					qname = new QName("", "xmlns"); //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					qname = new QName("xmlns", locPart); //$NON-NLS-1$
				}

				// Declarations are put in the XMLNS namespace URI, as DOM requires for xmlns
				// attributes.
				newElement.setAttributeNS("http://www.w3.org/2000/xmlns/", qname.toString(), uri); //$NON-NLS-1$
			} while (nsCursor.moveToNextNamespace());
			if (!nsCursor.moveToParent()) { //return to current element, since we found namespaces.
				throw new RuntimeException();
			}
		}
		//jam the node into the document
		currentNode.appendChild(newElement);
		// The new element becomes current so its attributes, text and children attach to it until
		// endElement.
		currentNode = newElement;
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
	 */
	public void endElement() throws SAXException {
		// Climbing to the parent undoes startElement; after the outermost element this returns to
		// the Document.
		currentNode = currentNode.getParentNode();
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
	 */
	public void attribute() throws SAXException {
		ExpandedName name = cursor.getName();
		//the parent element
		Element currentElement = (Element) currentNode;
		// The qualified name pairs the cursor's prefix for this attribute with its local name.
		QName qname = new QName(cursor.getPrefix(), name.getLocalName());
		String value = cursor.getStringValue();
		currentElement.setAttributeNS(name.getNamespaceURI(), qname.toString(), value);
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
	 */
	public void text() throws SAXException {
		String value = cursor.getStringValue();
		// Each text event becomes its own Text node, so adjacent events are not merged.
		Text textNode = document.createTextNode(value);
		currentNode.appendChild(textNode);
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
	 */
	public void processingInstruction() throws SAXException {
		// The target is the cursor name's string form and the data its string value.
		String target = cursor.getName().toString();
		String data = cursor.getStringValue();
		ProcessingInstruction pi = document.createProcessingInstruction(target, data);
		currentNode.appendChild(pi);
	}

	/**
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
	 */
	public void comment() throws SAXException {
		//do nothing
	}
}
