/*
 * Ends a stream chain by accepting every XML stream event and doing nothing with it. It can be
 * wired as the last box wherever a consumer is required but the output is not needed. As a black
 * box it offers only the handler channel, because it supplies nothing onward.
 */
package com.tibco.xml.channel.stream.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;

/**
 * Has no supplier side, so it has no handler field and keeps no state between events.
 */
public class XmlStreamTermination
    implements        XmlStreamHandler
    ,                 IBlackBox
{
     

    /* *************************************************************************
       Constructor
    ************************************************************************* */
    
    public XmlStreamTermination() {
    }


    /* *************************************************************************
       XmlStreamHandler methods
    ************************************************************************* */
    
    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * 
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction
     */ 
    public void processingInstruction() {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument
     */ 
    public void startDocument() {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument
     */ 
    public void endDocument() {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement
     */ 
    public void startElement() {

    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute
     */ 
    public void attribute() {
    }
    
    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text
     */ 
    public void text() {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement
     */ 
    public void endElement() {
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment
     */ 
    public void comment() {
    }


    /* *************************************************************************
       IBlackBox methods
    ************************************************************************* */
    /** Channel name for the {@link XmlStreamHandler} channel. */
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";

    
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel
     */ 
    public Object getChannel(String channelName) {
        // Only the handler channel exists, so even the supplier channel name the other helpers
        // accept is rejected with IllegalArgumentException.
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType
     */ 
    public String getChannelType(String channelName) {
        // Uses the same connection builder type as the other stream helpers, so it can be
        // connected wherever they can.
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode
     */ 
    public int getChannelMode(String channelName) {
        // Returns the same mode the other stream helpers return for their handler channel.
        if (channelName.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        } else {
            throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
        }
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames
     */ 
    public String[] getChannelNames() {
        // A single-element array, matching the one name getChannel accepts.
        return new String[] {
                CHANNEL_STREAM_HANDLER
        };
    }

}
