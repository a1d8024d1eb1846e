/*
 * Takes a whole DOM Document and reports the expanded name of its document element as a type URI.
 * The URI goes to every registered TypeURIHandler through an owned TypeURIMulticastHelper. Each
 * process call reports exactly once, so no per-document state is kept. The output channel's type
 * and mode are obtained by asking the helper, so they follow whatever the helper answers for its
 * own output.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.ChannelComponent;

import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * DOMTypeURIExtractor is a DOMHandler to TypeURISupplier filter.
 * It extracts the TypeURI from the Root of the Document.
 * 
 */
public class DOMTypeURIExtractor implements ChannelComponent, DOMHandler, TypeURISupplier {
    
    public static final String CHANNEL_INPUT = "DOMHandler";
    public static final String CHANNEL_OUTPUT = "TypeURISupplier";

    /**
     * Owned fan-out list; addTypeURIHandler, removeTypeURIHandler and process all go through this
     * one helper.
     */
    private TypeURIMulticastHelper multicastHelper = new TypeURIMulticastHelper();
    
    public DOMTypeURIExtractor() {
    }
    
    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            return this;
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            // Both channels return this object, and on the output side its add and remove calls
            // forward to the helper.
            return this;
        }
        throw new IllegalArgumentException();
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            // Delegates to the helper's output channel, which answers the TypeURI connection
            // builder's class name; the mode below is delegated the same way and comes back as 0.
            return multicastHelper.getChannelType(TypeURIMulticastHelper.CHANNEL_OUTPUT);
        }
        throw new IllegalArgumentException();
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            return 1;
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            return multicastHelper.getChannelMode(TypeURIMulticastHelper.CHANNEL_OUTPUT);
        }
        throw new IllegalArgumentException( getClass().getName() + ".getChannelMode('" + ChannelName + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    /**
     * @see com.tibco.xml.channel.typeuri.TypeURISupplier#addTypeURIHandler(com.tibco.xml.channel.typeuri.TypeURIHandler)
     */
    public void addTypeURIHandler(TypeURIHandler typeUriHandler) {
        multicastHelper.addTypeURIHandler(typeUriHandler);
    }

    /**
     * @see com.tibco.xml.channel.typeuri.TypeURISupplier#removeTypeURIHandler(com.tibco.xml.channel.typeuri.TypeURIHandler)
     */
    public void removeTypeURIHandler(TypeURIHandler typeUriHandler) {
        multicastHelper.removeTypeURIHandler(typeUriHandler);
    }

    /**
     * @see com.tibco.xml.channel.dom.DOMHandler#process(org.w3c.dom.Document, java.lang.String)
     */
    public void process(Document document, String encoding) throws SAXException {
        // The document must have a document element, because the next line reads its namespace and
        // local name directly.
        Node root = document.getDocumentElement();
        // Only the namespace URI and local name are used. For elements created with non-namespace
        // DOM methods, getLocalName returns null, and that null is what reaches makeName.
        ExpandedName name = ExpandedName.makeName( root.getNamespaceURI(), root.getLocalName());
        try {
            multicastHelper.setTypeURI(name.toString());
        } catch (IOException ioe) {
            // process declares only SAXException, so an IOException from a handler is wrapped.
            throw new SAXException(ioe);
        }
    }

}
