/*
 * Exposes one object as two named channels, a stream handler and a remark supplier, so that a
 * channel-wiring runtime can look each one up by name, learn its builder class and mode, and
 * connect to this same instance. Every lookup method knows only the two names listed by
 * getChannelNames, and any other name throws IllegalArgumentException. The stream callbacks accept
 * events without acting on them, and the locator and cursor setters only record what they receive.
 */
package com.tibco.xml.validation.template;

import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class ValidatorTemplate implements PropertyConsumer, XmlRemarkSupplier, XmlStreamHandler, IBlackBox {
	
    private Locator documentLocator = null;
    private XmlCursor documentCursor = null;
    
	public ValidatorTemplate() {
	}

	public static final String CHANNEL_STREAM_HANDLER = "XmlStreamHandler";
    public static final String CHANNEL_REMARK_SUPPLIER = "XmlRemarkSupplier";

    public void comment() throws SAXException {
    }

	/**
	 * Both names return this instance, because the class implements both channel interfaces
	 * itself; a null name fails with NullPointerException at equals.
	 */
	public Object getChannel(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return this;
        }
        else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return this;
        }
        // The message carries the class and the rejected name, e.g. a request for 'Foo' yields
        // "...ValidatorTemplate.getChannel('Foo')".
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * Returns the connection builder's fully qualified class name as a string, one per channel
     * name.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
        }
        else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return "com.tibco.xml.channel.remark.runtime.XmlRemarkConnectionBuilder";
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * The stream handler gives 1 and the remark supplier gives 0; unknown names throw like the
     * other lookups.
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_STREAM_HANDLER)) {
            return 1;
        }
        else if (name.equals(CHANNEL_REMARK_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
    }

    public String[] getChannelNames() {
        return new String[] {
        		CHANNEL_STREAM_HANDLER,
        		CHANNEL_REMARK_SUPPLIER,
        };
    }

    public void setDocumentLocator(Locator locator) {
        this.documentLocator = locator;
    }

    public void setDocumentCursor(XmlCursor cursor) {
        this.documentCursor = cursor;
    }

    public void processingInstruction() {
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

    public void setPropertyProvider(PropertyProvider provider) {
    }
}
