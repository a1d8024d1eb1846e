/*
 * Terminates a content channel: every SAX callback has an empty body, so events sent here are
 * dropped without effect or error. A shared instance from getInstance serves as a default
 * downstream handler; ContentTracer starts with it and falls back to it. It offers one channel,
 * which returns this object as the handler.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A ContentHandler that discards every event it receives.
 * 
 */
public class ContentTermination implements ChannelComponent, ContentHandler
{
    /**
     * One shared instance suffices because the object holds no state. The implicit public
     * constructor still allows more instances to be created.
     */
    private static final ContentHandler sink = new ContentTermination();
    
    public static ContentHandler getInstance()
    {
        return sink;
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel(String name)
    {
        // Only the handler channel is recognised. Any other name throws IllegalArgumentException,
        // and a null name throws NullPointerException.
        if (name.equals(CHANNEL_CONTENT_HANDLER)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType(String name)
    {
        // Reports the same type string as the content multicast helper and the tracer, so their
        // channels can be joined to this one.
        if (name.equals(CHANNEL_CONTENT_HANDLER)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name)
    {
        // Mode 1, the value the other helpers give their handler-side channel.
        if (name.equals(CHANNEL_CONTENT_HANDLER)) return 1;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames()
    {
        return new String[] {CHANNEL_CONTENT_HANDLER};
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator)
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceUri, String localName, String qName) throws SAXException
    {
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
    }

    /**
     * Whitespace, processing instructions and skipped entities are dropped like every other event.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
    }

    public void skippedEntity(String name) throws SAXException
    {
    }

    /**
     * Ignored; this handler never forwards events.
     */
    public void setContentHandler(ContentHandler handler)
    {
    }

    /**
     * Same name the tracer and multicast helper use for their handler channel, so configuration
     * can address all three alike.
     */
    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
}
