/*
 * Skeleton of a channel component that presents itself under two channel names, a stream handler
 * and a remark supplier, and returns itself for both. Each channel lookup method compares the
 * requested name against those two constants and throws IllegalArgumentException for any other,
 * while the stream callbacks and handler setters have empty bodies; only the locator and cursor
 * setters keep what they are given.
 */
package com.tibco.xml.validation.template;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Empty template of a stream component that exposes a stream handler
 * channel and a remark supplier channel.
 */
public class ValidatorTemplate
    implements ChannelComponent, XmlStreamHandler, XmlRemarkSupplier, PropertyConsumer {

    private Locator documentLocator = null;
    private XmlCursor documentCursor = null;

    // exposed channel names
    public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";
    
    /**
     * Both names return this same object, since the class implements both channel interfaces
     * itself; an unknown name throws with the class name and requested name in the message.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        }
        else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        
        throw new IllegalArgumentException(
                getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * Maps each channel name to the fully qualified class name of its connection builder, given as
     * a string.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        
        throw new IllegalArgumentException(
                getClass().getName() + ".getChannelType('" + name + "')");
    }


    /**
     * Returns 1 for the stream handler channel and 0 for the remark supplier channel; any other
     * name throws.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        }
        else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        
        throw new IllegalArgumentException(
                getClass().getName() + ".getChannelMode('" + name + "')");
    }
    
    /**
     * Lists the same two names that the lookup methods above accept.
     */
    public String[] getChannelNames() {
        return new String[] {
              CHANNEL_STREAM_HANDLER,
              CHANNEL_REMARK_SUPPLIER,
        };
    }

    public void setDocumentLocator(Locator locator) {
        documentLocator = locator;
    }

    public void setDocumentCursor(XmlCursor documentCursor) {
        this.documentCursor = documentCursor;
    }

    public void processingInstruction() {
    }

    public void comment() throws SAXException {
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void startElement() {
    }

    public void attribute() {
    }

    public void text() {
    }

    public void endElement() {
    }

    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
    }

    public void setPropertyProvider(PropertyProvider propertyProvider) {
    }
    

}
