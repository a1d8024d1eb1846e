/*
 * Turns URLs into an XML stream. The "input" channel hands out a UrlHandler, and each URL given to
 * it is fetched through the configured ContentProvider, which writes SAX events into the
 * delegate's "ContentHandler" channel. The "output" channel, its type and its mode are all
 * forwarded to the delegate's "XmlStreamSupplier" channel, so the delegate does the SAX-to-stream
 * conversion. setContentProvider has to be called before any URL is processed.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.data.UrlHandler;

import java.net.URL;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * This black box reads its input through a UrlHandler. The content of each url is fetched
 * from the configured ContentProvider and passed on as an XML stream.
 */
public class UrlToXMLStream implements ContentConsumer, IBlackBox {
    /** the input that receives the one url input */
    public static final String CHANNEL_INPUT = "input";
    
    /** the output, supplied by the delegate's XmlStreamSupplier channel */
    public static final String CHANNEL_OUTPUT = "output";
    
    /**
     * Looks up a channel by exact name. A null name throws NullPointerException from name.equals,
     * and any name other than the two constants throws IllegalArgumentException naming this class
     * and the requested channel.
     */
    public Object getChannel(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return urlHandler;
        } else if (name.equals(CHANNEL_OUTPUT)) {
            return delegate.getChannel("XmlStreamSupplier");
        }
        throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+name+"')");
    }

    /**
     * Follows the same dispatch as getChannel: the input type is a fixed class name, and the
     * output type is whatever the delegate reports.
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return "com.tibco.xml.runtime.connector.UrlConnectionBuilder";
        } else if (name.equals(CHANNEL_OUTPUT)) {
            return delegate.getChannelType("XmlStreamSupplier");
        }
        throw new IllegalArgumentException(this.getClass().getName()+".getChannelType('"+name+"')");
    }

    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT)) {
            return 1;
        } else if (name.equals(CHANNEL_OUTPUT)) {
            return delegate.getChannelMode("XmlStreamSupplier");
        }
        throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+name+"')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
    }

    /**
     * Bridges URL input to parsing: each URL is passed to the provider in its external string
     * form, together with the delegate's ContentHandler, so the parsed content goes straight into
     * the delegate.
     */
    class ContentFeeder implements UrlHandler {

        /** get the content from the url */
        public void process(URL url) throws SAXException {
            // A provider that was never set fails here with a RuntimeException before any fetch
            // starts.
            if (contentProvider == null)
                throw new RuntimeException("provider is null");
            contentProvider.getContent(url.toExternalForm(),
                     (ContentHandler)delegate.getChannel("ContentHandler"));
        }
        
    };
    
    
    public void setContentProvider(ContentProvider provider) {
        this.contentProvider = provider;
    }

    private ContentProvider contentProvider = null;
    private UrlHandler urlHandler = new ContentFeeder();
    private IBlackBox delegate = new SAXContent2XmlStream();
    
}
