/*
 * Turns a DOM Document into XmlStream events by wrapping it in an XmlCursor4DOM and visiting that
 * cursor with the handler set by setXmlStreamHandler. Before the visit, process announces the root
 * element's name as a type URI to the registered TypeURI handlers. After the visit, it passes the
 * same document on to the registered DOMHandlers. setXmlStreamHandler must be called before
 * process, and getNode reads the cursor that process creates.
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
import com.tibco.xml.runtime.ChannelComponent;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * 
 * Component that walks a DOM tree and outputs the XmlStream events
 * 
 */
public class DOM2XmlStream
	implements ChannelComponent, DOMHandler, XmlStreamSupplier, NodeProvider 
{

	/** Channel which users can use to specify the DOM tree. 
	 * Is a {@link com.tibco.xml.channel.dom.DOMHandler}. */
	public static final String CHANNEL_DOM_HANDLER = "DOMHandler";
	/** Channel for accessing this translators XmlStream events. 
	 * Is a {@link com.tibco.xml.channel.stream.XmlStreamSupplier}. */
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";

	/**
	 * A new cursor is created on each process call; getNode reports the node at its current
	 * position.
	 */
	private XmlCursor4DOM cursor;
	private XmlStreamHandler streamHandler;

	private DOMMulticastHelper domHelper = new DOMMulticastHelper();
	private TypeURIMulticastHelper typeUriHelper = new TypeURIMulticastHelper();
	
	/**
	 * Both channels are served by this object itself; unknown names throw.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return this;
		} else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
		} else {
			throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
		}
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";			
		} else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";			
		} else {
			throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
		}
	}

	/**
	 * The DOM channel reports mode 1 and the stream channel mode 0.
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return 1;			
		} else if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;			
		} else {
			throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
		}
	}

	public String[] getChannelNames() {
		return new String[] {CHANNEL_DOM_HANDLER, CHANNEL_STREAM_SUPPLIER};
	}

	public void process(Document target, String namespace) throws SAXException {
		this.cursor = new XmlCursor4DOM(target);
		// No locator is supplied, and the handler receives the cursor before any events so it can
		// read the tree directly.
		streamHandler.setDocumentLocator(null);
		streamHandler.setDocumentCursor(cursor);
		// Announce the root element's name as the type URI
		Node rootElement = target.getDocumentElement();
		String rootElementTypeURI;
		// A namespaced root gives the string form of its ExpandedName built from namespace and
		// local name; otherwise the plain node name, e.g. "order", is used.
		if (rootElement.getNamespaceURI() != null) {
			rootElementTypeURI = ExpandedName.makeName(rootElement.getNamespaceURI(), rootElement.getLocalName()).toString();
		} else {
			rootElementTypeURI = rootElement.getNodeName();
		}
		try {
			typeUriHelper.setTypeURI(rootElementTypeURI);
		} catch (IOException ioe) {
			throw new SAXException(ioe);
		}
		XmlCursorSupport.visit(cursor, streamHandler);
		
		// DOM handlers get the document only after every stream event for it has been sent.
		domHelper.process(target, namespace);
	}
	
	/**
	 * Sets the handler which the XmlStream events are sent to.
	 * 
	 * @param streamHandler
	 *            The handler to send events to.
	 */
	public void setXmlStreamHandler(XmlStreamHandler streamHandler) {
		this.streamHandler = streamHandler;
	}

	public void addTypeURIHandler(TypeURIHandler typeURIHandler) {
		typeUriHelper.addTypeURIHandler(typeURIHandler);
	}

	public void removeTypeURIHandler(TypeURIHandler typeURIHandler) {
		typeUriHelper.removeTypeURIHandler(typeURIHandler);
	}

	public void addDOMHandler(DOMHandler domHandler) {
		domHelper.addDOMHandler(domHandler);
	}

	public void removeDOMHandler(DOMHandler domHandler) {
		domHelper.removeDOMHandler(domHandler);
	}
	
	public org.w3c.dom.Node getNode() {
		// Valid only after process has created the cursor.
		return cursor.getCurrentNode();
	}
}
