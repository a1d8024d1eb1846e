/*
 * Acts as a SAX sink that reports, once per document, the name of the first element it sees as a
 * type URI to every registered TypeURIHandler. The name is built from the element's namespace and
 * local name through ExpandedName. It is then handed to a multicast helper, which holds the
 * handler list and fans the call out. Every other SAX event is ignored. The typeUriSet flag links
 * the calls: it is cleared at the start and end of each document and set once the first element
 * has been reported.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * This class will extract the type URI from a ContentHandler.
 * This is done by peeking at the document element, and constructing the type URI from
 * its namespace and local name.
 * 
 */
public class ContentTypeURIExtractor implements ContentHandler, TypeURISupplier, IBlackBox {

	public static final String CHANNEL_INPUT = "ContentHandler";
	public static final String CHANNEL_OUTPUT = "TypeURISupplier";

	private TypeURIMulticastHelper multicastHelper = new TypeURIMulticastHelper();

	/**
	 * Records whether the current document's type URI has been sent; it guards startElement so
	 * that only the first element counts.
	 */
	private boolean typeUriSet = false;
	
	//
	// ContentHandler methods
	//
	
	public void setDocumentLocator(Locator locator) {
		// ignore
	}

	public void startDocument() throws SAXException {
		// Resetting the flag here as well as at endDocument lets one instance handle several
		// documents in turn.
		typeUriSet = false;
	}

	public void endDocument() throws SAXException {
		typeUriSet = false;
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		// ignore
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		// ignore
	}

	public void startElement(String namespaceUri, String localName, String qName, Attributes attrs) throws SAXException {
		/*
		The first time we hit a startElement, we set the typeURI.
		*/
		if (!typeUriSet) {
			ExpandedName ename = ExpandedName.makeName(namespaceUri, localName);
			final String typeURI = ename.toString(); 
			try {
				// If a handler throws, the flag below is not set, so the next startElement would
				// report that child element's name instead.
				multicastHelper.setTypeURI(typeURI); 
			} catch (IOException e) {
				// ContentHandler methods cannot throw IOException, so it is wrapped in a
				// SAXException.
				throw new SAXException(e);
			}
			typeUriSet = true;
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		// ignore
	}

	public void characters(char[] ch, int start, int length) throws SAXException {
		// ignore
	}

	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		// ignore
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// ignore
	}

	public void skippedEntity(String name) throws SAXException {
		// ignore
	}

	//
	// TypeURISupplier methods
	//
	
	public void addTypeURIHandler(TypeURIHandler tuh) {
		multicastHelper.addTypeURIHandler(tuh);
	}

	public void removeTypeURIHandler(TypeURIHandler tuh) {
		multicastHelper.removeTypeURIHandler(tuh);
	}

	//
	// IBlackBox methods
	//
	
	public Object getChannel(String id) {
		// The id must be non-null, since equals is called on it; an unknown id throws
		// IllegalArgumentException.
		if (id.equals(CHANNEL_INPUT)) {
			return this;
		} else if (id.equals(CHANNEL_OUTPUT)) {
			return multicastHelper.getChannel(TypeURIMulticastHelper.CHANNEL_OUTPUT);
		}

		throw new IllegalArgumentException();
	}

	public String getChannelType(String id) {
		if (id.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		} else if (id.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
		}

		throw new IllegalArgumentException();
	}

	public int getChannelMode(String id) {
	    if (id.equals(CHANNEL_INPUT)) {
	        return 1; 
	    } else if (id.equals(CHANNEL_OUTPUT)) {
	        return 0;
	    }
	    throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+id+"')");
	}
	
	public String[] getChannelNames() {
		return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
	}
	
}
