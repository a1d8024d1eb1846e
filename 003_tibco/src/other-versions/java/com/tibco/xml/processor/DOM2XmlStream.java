/*
 * Turns a DOM document into three downstream notifications sent in a fixed order by process. A
 * type URI derived from the root element goes to every registered TypeURIHandler first, then a
 * cursor over the document is visited into the single XmlStreamHandler, and finally the unchanged
 * document is forwarded to every registered DOMHandler. The stream handler must be set through
 * setXmlStreamHandler before process runs, and the cursor created there is kept so getNode can
 * report the cursor's current node.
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

/**
 * Converts DOM to an xml stream.
 */
public class DOM2XmlStream  implements
			DOMHandler,
			NodeProvider,
			XmlStreamSupplier,
			IBlackBox {
	
	public static final String CHANNEL_STREAM_SUPPLIER = "XmlStreamSupplier";
	public static final String CHANNEL_DOM_HANDLER = "DOMHandler";
	
	/**
	 * Both named channels are served by this object; any other name throws
	 * IllegalArgumentException.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return this;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return this;
		}
		throw new IllegalArgumentException(
				getClass().getName()+".getChannel('"+channelName+"')");
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		}
		throw new IllegalArgumentException(
				getClass().getName()+".getChannelType('"+channelName+"')");
	}
	
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_DOM_HANDLER)) {
			return 1;
		}
		if (channelName.equals(CHANNEL_STREAM_SUPPLIER)) {
			return 0;
		}
		throw new IllegalArgumentException(
				getClass().getName()+".getChannelMode('"+channelName+"')");
	}

	
	public String[] getChannelNames() {
		return new String[] { CHANNEL_DOM_HANDLER, CHANNEL_STREAM_SUPPLIER } ;
	}
	
	
	public void process(Document doc, String processID)
			throws SAXException {
		// A fresh cursor per call replaces the previous one, so getNode always refers to the most
		// recently processed document.
		this.cursor = new XmlCursor4DOM(doc);
		// The stream handler receives no locator, only the document cursor, and both are set
		// before any stream event is sent.
		streamHandler.setDocumentLocator(null);
		streamHandler.setDocumentCursor(cursor);
        // Inform the type-uri receivers.
        final Element rootNode = doc.getDocumentElement();
        // The document must have a root element, since its namespace is read without a null check.
        String typeURI;
        // With a namespace the type URI is the root's expanded name, e.g. root order in urn:x
        // gives ExpandedName.makeName("urn:x", "order").toString(); without one it is the plain
        // node name, e.g. order.
        if (rootNode.getNamespaceURI() != null) {
            // We name the schema type EXACTLY the same as its root element 
            ExpandedName rootNodeName = ExpandedName.makeName(
                    rootNode.getNamespaceURI(),
                    rootNode.getLocalName());
            typeURI = rootNodeName.toString();
        }
        else {
            typeURI = rootNode.getNodeName();
        }

        try {
            // An IOException from a type-URI receiver is wrapped in SAXException, so process only
            // ever throws SAXException.
            typeURIHandlers.setTypeURI(typeURI);
        }
        catch (IOException e) {
            throw new SAXException(e);
        }

        // The stream visit precedes DOM forwarding, so a SAXException raised during the visit
        // stops the DOM handlers from being called.
        XmlCursorSupport.visit(cursor, streamHandler);
        this.domHandlers.process(doc, processID);
	}

	
	/**
	 * process dereferences this handler, so it must be set first.
	 */
	public void setXmlStreamHandler(XmlStreamHandler h) {
		this.streamHandler = h;
	}
	
	
    
    public void addTypeURIHandler(TypeURIHandler h) {
    	this.typeURIHandlers.addTypeURIHandler(h);
    }

    
    public void removeTypeURIHandler(TypeURIHandler h) {
    	this.typeURIHandlers.removeTypeURIHandler(h);
    }

    
    public void addDOMHandler(DOMHandler h) {
        this.domHandlers.addDOMHandler(h);
    }

    
    public void removeDOMHandler(DOMHandler h) {
        this.domHandlers.removeDOMHandler(h);
    }

    
    /**
     * Only valid after process has run; before that the cursor field is null.
     */
    public Node getNode() {
    	return this.cursor.getCurrentNode();
    }


	
	// --- State ---

    private XmlCursor4DOM cursor;
	private XmlStreamHandler streamHandler;
	private DOMMulticastHelper domHandlers = new DOMMulticastHelper();
    private TypeURIMulticastHelper typeURIHandlers = new TypeURIMulticastHelper();

}
