/*
 * Ends a content channel by accepting every SAX ContentHandler event and doing nothing with it, so
 * content sent here produces no result. It exposes a single input channel, served by the object
 * itself, and has no output channel.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A content consumer that discards every event it receives.
 */
public class ContentBlackHole implements IBlackBox, ContentHandler {
    
    public static final String CHANNEL_INPUT  = "input";

    /**
     * Only the input name is accepted; asking for any other channel, including an output one,
     * throws IllegalArgumentException.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT))  return this;
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
    /**
     * Uses the same builder type string as ContentPaginator's channels.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))  return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))  return 1;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT };
    }

    /**
     * Every callback, including document start and end, returns immediately without touching any
     * state, so one instance can absorb any number of documents.
     */
    public void setDocumentLocator(Locator arg0) {}
    public void startDocument() throws SAXException {}
    public void endDocument() throws SAXException {}
    public void startPrefixMapping(String arg0, String arg1) throws SAXException {}
    public void endPrefixMapping(String arg0) throws SAXException {}
    public void startElement(String arg0, String arg1, String arg2, Attributes arg3) throws SAXException {}
    public void endElement(String arg0, String arg1, String arg2) throws SAXException {}
    public void characters(char[] arg0, int arg1, int arg2) throws SAXException {}
    public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {}
    public void processingInstruction(String arg0, String arg1) throws SAXException {}
    public void skippedEntity(String arg0) throws SAXException {}

}
