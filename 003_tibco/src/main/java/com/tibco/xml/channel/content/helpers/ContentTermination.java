package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.ContentHandler;

/**
 * ContentTermination is a SAX2 terminator - it ignores all content events.
 * 
 * A single shared instance is available through {@link #getInstance()}.
 * This object does not throw exceptions.
 * @see IBlackBox#getChannel(String)
 */
public class ContentTermination implements IBlackBox, ContentHandler {

// -----------------------------------------------------
//                      declarations
// -----------------------------------------------------

    private static final ContentHandler INSTANCE = new ContentTermination();

    /**
     * The instance holds no state, so one object can serve any number of producers. The default
     * constructor is still public, and every instance behaves alike.
     */
    public static ContentHandler getInstance() {
        return INSTANCE;
    }

// ------------------------------------------------------------------------
//              Black box interface implementation
// ------------------------------------------------------------------------

    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";

    /**
     * There is a single input channel and no output, so nothing can be connected downstream. A
     * null name throws NullPointerException, and any other name throws IllegalArgumentException.
     */
    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * 1 is the in mode, because this channel only receives events.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) return 1;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * A new single-element array on each call, so a caller may change it freely.
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_CONTENT_HANDLER };
    }

// ------------------------------------------------------------------------
//              Content handler interface implementation
// ------------------------------------------------------------------------

    /**
     * Receive an object for locating the origin of SAX document events.
     */
    public void setDocumentLocator(org.xml.sax.Locator locator) {
    }

    /**
     * Receive notification of the beginning of a document.
     */
    public void startDocument() throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of the end of a document.
     */
    public void endDocument() throws org.xml.sax.SAXException {
    }

    /**
     * Begin the scope of a prefix-URI Namespace mapping.
     */
    public void startPrefixMapping(java.lang.String prefix, java.lang.String URI) throws org.xml.sax.SAXException {
    }

    /**
     * End the scope of a prefix-URI mapping.
     */
    public void endPrefixMapping(java.lang.String prefix) throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of the beginning of an element.
     */
    public void startElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName,
            org.xml.sax.Attributes atts) throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of the end of an element.
     */
    public void endElement(java.lang.String namespaceURI, java.lang.String localName, java.lang.String qName)
            throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of character data.
     */
    public void characters(char[] ch, int start, int length) throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of ignorable whitespace in element content.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of a processing instruction.
     */
    public void processingInstruction(java.lang.String target, java.lang.String data) throws org.xml.sax.SAXException {
    }

    /**
     * Receive notification of a skipped entity.
     */
    public void skippedEntity(java.lang.String name) throws org.xml.sax.SAXException {
    }

   /**
    * There is no downstream, so the handler passed in is neither stored nor called.
    */
   public void setContentHandler(ContentHandler handler) {
       // noop
   }
}
