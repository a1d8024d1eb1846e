/*
 * Bridges a DOM document into an XML event stream. process takes a whole Document and walks it
 * with a DOM cursor that feeds the configured XmlStreamHandler, then passes the same Document on
 * to every registered DOM handler. Before the walk it sends a type URI built from the root
 * element's name to the registered type-URI handlers. The runtime finds the object through two
 * named channels, and both resolve to this instance. getNode exposes the node that the cursor of
 * the latest process call is on.
 */
package com.tibco.xml.processor;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.channel.node.NodeProvider;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.helpers.TypeURIMulticastHelper;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public
class DOM2XmlStream
	implements DOMHandler
			 , NodeProvider
			 , XmlStreamSupplier
			 , IBlackBox
{

	// BlackBox
	public static final String CHANNEL_DOM_HANDLER = "DOMHandler";
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
	 */
	public Object getChannel(final String channelName) {
		// Both channel names resolve to this same object. Any other name, including a case
		// variant, throws IllegalArgumentException with the method and the requested channel in
		// the message.
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
		}
		throw new java.lang.IllegalArgumentException(
			getClass().getName()+"."+"getChannel"+"('"+channelName+"')");
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
	 */
	public String getChannelType(final String channelName) {
		// Returns one builder class name per channel, matched by the same names that getChannel
		// accepts.
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		}
		throw new java.lang.IllegalArgumentException(
			getClass().getName()+"."+"getChannelType"+"('"+channelName+"')");
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(final String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
		}
		throw new java.lang.IllegalArgumentException(
			getClass().getName()+"."+"getChannelMode"+"('"+channelName+"')");
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
	 */
	public String[] getChannelNames() {
		// Lists exactly the two names that the three lookup methods accept, so a new channel has
		// to be added here and in each of them.
		return new String[] {
			CHANNEL_DOM_HANDLER,
			CHANNEL_STREAM_SUPPLIER,
		};
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
	 */
	public void process(final Document doc, final String systemId) throws SAXException {
		// Each call creates a fresh cursor that replaces the previous one, so getNode afterwards
		// reflects this document. streamHandler must already be set through setXmlStreamHandler,
		// because it is used here without a check.
		cursor = new XmlCursor4DOM(doc);
		streamHandler.setDocumentLocator(null);	// DOM doesnt remember that far back
		streamHandler.setDocumentCursor(cursor);

		//set the type URI from the document element's name
		final Element element = doc.getDocumentElement();
		// The type URI is the expanded name when the root element has a namespace, otherwise its
		// plain node name; a root written as <order> with no namespace gives the URI "order".
		String rootNode = null;
		if(element.getNamespaceURI() != null){
			final ExpandedName docExpName = ExpandedName.makeName(element.getNamespaceURI(), element.getLocalName());
			rootNode = docExpName.toString();
		}else{
			rootNode = element.getNodeName();
		}
		// The IOException from the type-URI handlers is wrapped because process may only throw
		// SAXException.
		try {
			typeURIMulticast.setTypeURI(rootNode);
		} catch (final IOException e1) {
			throw new SAXException(e1);
		}

		// Stream events are emitted first, and the DOM handlers get the document only after the
		// whole walk has finished without an exception.
		XmlCursorSupport.visit(cursor, streamHandler);
		domMulticast.process(doc, systemId);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
	 */
	public void setXmlStreamHandler(final XmlStreamHandler handler) {
		streamHandler = handler;
	}

	public void addTypeURIHandler(final TypeURIHandler handler) {
		typeURIMulticast.addTypeURIHandler(handler);
	}

	public void removeTypeURIHandler(final TypeURIHandler handler) {
		typeURIMulticast.removeTypeURIHandler(handler);
	}


	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#addDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void addDOMHandler(final DOMHandler handler) {
		domMulticast.addDOMHandler(handler);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.dom.DOMSupplier#removeDOMHandler(com.tibco.xml.channel.dom.DOMHandler)
	 */
	public void removeDOMHandler(final DOMHandler handler) {
		domMulticast.removeDOMHandler(handler);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.node.NodeProvider#getNode()
	 */
	public Node getNode() {
		// Call this only after process has run, because that is where the cursor is created.
		return cursor.getCurrentNode();
	}

	private XmlCursor4DOM cursor;
	private XmlStreamHandler streamHandler;
	private DOMMulticastHelper domMulticast = new DOMMulticastHelper();
	private TypeURIMulticastHelper typeURIMulticast = new TypeURIMulticastHelper();

}
