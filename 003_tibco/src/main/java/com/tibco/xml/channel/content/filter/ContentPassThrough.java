/*
 * Forwards every SAX2 content event unchanged to a single downstream ContentHandler set through
 * setContentHandler, acting as a black box whose input and output channels are both this object.
 * Until a handler is set, or after it is set to null, events are dropped silently rather than
 * raising errors. Character and ignorable whitespace runs of length zero are not forwarded; all
 * other events are forwarded even when their arguments are empty.
 */
package com.tibco.xml.channel.content.filter;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ContentHandler;

/**
 * ContentPassThrough receives incoming SAX2 events and passes them unchanged to the outgoing content handler.
 * Empty character runs are not passed on.
 * 
 */
public class ContentPassThrough implements ContentSupplier, IBlackBox, ContentHandler {

// -----------------------------------------------------
//                      declarations
// -----------------------------------------------------

    /**
     * The content handler to receive the output.
     */
    private ContentHandler downstream = null;

// -----------------------------------------------------
//                  Black box interface methods
// -----------------------------------------------------

    public static final String CHANNEL_INPUT = "input";

    public static final String CHANNEL_OUTPUT = "output";

    /**
     * Both names return this, so the same object serves as the handler receiving input and the
     * supplier feeding output; any other name throws IllegalArgumentException naming the class and
     * the channel.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return this;
        else if (channelName.equals(CHANNEL_OUTPUT)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    /**
     * Both channels report the same content connection type string, the one also reported by
     * ContentMulticastHelper and ContentTermination.
     */
    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        else if (channelName.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_INPUT)) return 1;
        else if (channelName.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

// -----------------------------------------------------
//                      SAX Handler interface
// -----------------------------------------------------

    public void setDocumentLocator(org.xml.sax.Locator locator) {
        // Each forwarding method checks downstream on every call because the handler can be
        // replaced or cleared between events; a null downstream means the event is discarded.
        if (downstream != null) {
            downstream.setDocumentLocator(locator);
        }
    }

    public void startDocument() throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.startDocument();
        }
    }

    public void endDocument() throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.endDocument();
        }
    }

    public void startPrefixMapping(java.lang.String prefix, java.lang.String URI) throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.startPrefixMapping(prefix, URI);
        }
    }

    public void endPrefixMapping(java.lang.String prefix) throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.endPrefixMapping(prefix);
        }
    }

    public void startElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName,
            org.xml.sax.Attributes atts) throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.startElement(namespaceURI, localName, qName, atts);
        }
    }

    public void endElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName)
            throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.endElement(namespaceURI, localName, qName);
        }
    }

    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // A zero-length run is skipped before the downstream check: characters(buf, 5, 0) reaches
        // no handler, while characters(buf, 5, 1) is forwarded with the same array and offsets.
        if (length != 0) {
            if (downstream != null) {
                downstream.characters(ch, start, length);
            }
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length) throws org.xml.sax.SAXException {
        // Zero-length whitespace runs are dropped here as well, so the downstream never sees an
        // empty ignorableWhitespace call.
        if (length != 0) {
            if (downstream != null) {
                downstream.ignorableWhitespace(ch, start, length);
            }
        }
    }

    public void processingInstruction(java.lang.String target, java.lang.String data) throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.processingInstruction(target, data);
        }
    }

    public void skippedEntity(java.lang.String name) throws org.xml.sax.SAXException {
        if (downstream != null) {
            downstream.skippedEntity(name);
        }
    }

// ------------------------------------------------------------------------
//              Content supplier interface implementation
// ------------------------------------------------------------------------

    public void setContentHandler(ContentHandler handler) {
        // Replaces any previous handler, since there is only one downstream at a time; passing
        // null stops forwarding.
        this.downstream = handler;
    }

}
