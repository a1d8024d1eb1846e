package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplierMulticast;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.ChannelComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Component which passes XML stream notifications to handlers which are registered on it.
 *
 */
public class XmlStreamMulticastHelper implements ChannelComponent, XmlStreamHandler, XmlStreamSupplierMulticast {

	/**
	 * Name of the xml stream handler channel.
	 */
	public static final String CHANNEL_STREAM_HANDLER   = "XmlStreamHandler";
    /**
     * Name of the xml stream supplier channel.
     */
	public static final String CHANNEL_STREAM_SUPPLIER  = "XmlStreamSupplier";
	
	/**
	 * Handlers receive every event in registration order. A handler added twice receives each
	 * event twice.
	 */
	private List handlers = new ArrayList();

	/**
	 * Get one of the channels on the component.
	 * @param channel name of the channel.
	 * @return the channel.
	 */
    public Object getChannel(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else if (channel.equals(CHANNEL_STREAM_SUPPLIER)) {
            return this;
        } else {
            // Unknown names throw rather than return null, so a misnamed connection fails when it
            // is built.
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channel+"')");
        }
    }

    /**
     * Get the channel type for one of the channels.
     * @param channel name of the channel.
     * @return the channel.
     */
    public String getChannelType(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            // Both channels use the same connection builder type, so this component can sit
            // between two stream components.
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else if (channel.equals(CHANNEL_STREAM_SUPPLIER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channel+"')");
        }
    }

    /**
     * Get the channel flow mode for one of the channels.
     * @param channel name of the channel.
     * @return the channel.
     */
    public int getChannelMode(String channel) {
        if (channel.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        } else if (channel.equals(CHANNEL_STREAM_SUPPLIER)) {
            return 0;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channel+"')");
        }
    }
    
    /**
     * Get the names of the channels on this component.
     * @return names of the channels on this component.
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_STREAM_HANDLER, CHANNEL_STREAM_SUPPLIER };
    }
    
    /**
     * Set a locator for use in error messages.
     * @param locator The orign of the stream notifications.
     */
    public void setDocumentLocator(Locator locator) {
    	// The count is fixed before the loop. Registrations must not be added or removed while an
    	// event is being dispatched.
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.setDocumentLocator(locator);
    	}
    }

	/**
	 * Set the cursor which represents the node currently being visited
	 * @param cursor The cursor.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.setDocumentCursor(cursor);
    	}
	}
	
	/**
	 * Event passed for a processing instruction in the document
	 * @throws SAXException
	 */
	public void processingInstruction() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		// If one handler throws, the handlers after it do not receive the event.
    		handler.processingInstruction();
    	}
	}

	/**
     * Initialize itself.
     * @throws SAXException
     */
    public void startDocument() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.startDocument();
    	}
    }

    /**
     * Finish itself.
     * @throws SAXException
     */
    public void endDocument() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.endDocument();
    	}
    }

    /**
     * Pass on notification of the starting of an element.
     * @throws SAXException
     */
    public void startElement() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.startElement();
    	}
    }

    /**
     * Pass on notification of an element's attribute.
     * @throws SAXException
     */
    public void attribute() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.attribute();
    	}
    }

    /**
     * Pass on notification of text in an element.
     * @throws SAXException
     */
    public void text() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.text();
    	}
    }

    /**
     * Pass on notification of the ending of an element.
     * @throws SAXException
     */
    public void endElement() throws SAXException {
    	int cnt = handlers.size();
    	for (int i=0; i<cnt; i++) {
    		XmlStreamHandler handler = (XmlStreamHandler)handlers.get(i);
    		handler.endElement();
    	}
    }

	/**
	 * Event passed for a comment in the document
	 */
	public void comment() throws SAXException {
		// Do nothing -- comments are not passed on
 	}
	
	/**
	 * Registers a handler to receive notification of XML events.
	 * @param handler The handler.
	 */
	public void addXmlStreamHandler(XmlStreamHandler handler) {
		handlers.add(handler);
	}
	
	/**
	 * Remove the registration of a handler.
	 * @param handler The handler.
	 */
	public void removeXmlStreamHandler(XmlStreamHandler handler) {
		// Removes only the first equal registration. Nothing happens when the handler is absent.
		handlers.remove(handler);
	}

	/**
	 * Get the registered handlers of XML events.
	 * @return The registered handlers.
	 */
	public Iterator getXmlStreamHandlers(){
		// The iterator is over the live list. Registering or removing a handler while iterating
		// makes it fail.
		return handlers.iterator();
	}
}
