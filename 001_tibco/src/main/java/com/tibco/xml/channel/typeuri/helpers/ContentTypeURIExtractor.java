/*
 * Listens to SAX content events and reports the expanded name of each document's first element as
 * a type URI. The URI goes to every registered TypeURIHandler through an owned
 * TypeURIMulticastHelper, which fans the single string out. The typeUriSet flag lets only the
 * first startElement after startDocument count, and startDocument and endDocument both reset it so
 * the next document reports again. Every other SAX callback is ignored, and an IOException from a
 * handler is wrapped in a SAXException.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.runtime.ChannelComponent;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * ContentTypeURIExtractor is a ContentHandler to TypeURISupplier
 * filter. It extracts the TypeURI from the first element of the Stream.
 * 
 */
public class ContentTypeURIExtractor implements ChannelComponent, ContentHandler, TypeURISupplier {
    
    public static final String CHANNEL_INPUT = "ContentHandler";
    public static final String CHANNEL_OUTPUT = "TypeURISupplier";

    /**
     * One helper per extractor; the output channel and the add and remove methods all reach this
     * same handler list.
     */
    private TypeURIMulticastHelper multicastHelper = new TypeURIMulticastHelper();
    
    /**
     * True once the root element's name has been sent; cleared at document start and end.
     */
    private boolean typeUriSet = false;
    
    public ContentTypeURIExtractor() {
    }
    
    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel( String ChannelName) {
        // The input channel is this object itself, used as a ContentHandler.
        if (ChannelName.equals( CHANNEL_INPUT)) {
            return this;
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            // The output channel returns the helper rather than this object, and the helper's
            // handler list is the one addTypeURIHandler fills, so both routes reach the same
            // handlers.
            return multicastHelper.getChannel( TypeURIMulticastHelper.CHANNEL_OUTPUT);
        }
        throw new IllegalArgumentException();
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            // Input and output are wired by different builders, named here by class-name strings.
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
        }
        throw new IllegalArgumentException();
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode( String ChannelName) {
        if (ChannelName.equals( CHANNEL_INPUT)) {
            // Mode 1 for the input side and 0 for the output side, the same pairing the other
            // components here use for their consumer and supplier channels.
            return 1;
        } else if (ChannelName.equals( CHANNEL_OUTPUT)) {
            return 0;
        }
        // Unlike getChannel and getChannelType, this exception message carries the class name and
        // the requested channel name.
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

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
        // Resetting here lets a reused extractor report the first element of each new document.
        typeUriSet = false;
    }

    public void endDocument() throws SAXException {
        typeUriSet = false;
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        // Only the first element passes this test, and later or nested elements are skipped until
        // the flag is reset. For example, with <a><b/></a> the startElement call for a sends a's
        // name and the call for b does nothing.
        if (!typeUriSet) {
            // The name is built from the namespace URI and local name only; qName and attributes
            // play no part, so a prefix never changes the reported URI.
            ExpandedName name = ExpandedName.makeName(namespaceURI, localName);
            try {
                multicastHelper.setTypeURI(name.toString());
            } catch (IOException ioe) {
                // The ContentHandler signature allows only SAXException, so the handler's
                // IOException is wrapped.
                throw new SAXException(ioe);
            }
            // The flag is set after the call, so if a handler throws it stays false and the next
            // startElement tries again.
            typeUriSet = true;
        }
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

}
