/*
 * Sits in a content event chain, printing a labelled description of each SAX event to standard
 * output and then passing the same event, unchanged, to a delegate handler. The delegate starts as
 * the shared ContentTermination instance, so a tracer with nothing connected still prints but
 * forwards to a sink. The object serves as both its ContentHandler and ContentSupplier channels,
 * and setContentHandler replaces the delegate. Where an event is printed, the print comes before
 * forwarding, so its trace appears even if the delegate then throws.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Provides calls to the delegate handler, while tracing calls using stdout.
 */
public class ContentTracer implements ContentFilter, IBlackBox {

    /**
     * Starting with the terminator instead of null lets the event methods call the delegate
     * without a null check.
     */
    private ContentHandler delegate = ContentTermination.getInstance();

    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

    public ContentTracer() {
    }

    /**
     * The argument is stored as given; setContentHandler is the path that substitutes the
     * terminator for a null handler.
     */
    public ContentTracer(ContentHandler delegate) {
        this.delegate = delegate;
    }

    public Object getChannel(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return this;
        }
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)) {
            return this;
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)) {
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    /**
     * ContentHandler reports mode 1 and ContentSupplier reports 0; unknown names throw
     * IllegalArgumentException.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_CONTENT_HANDLER)) {
            return 1;
        }
        if (channelName.equals(CHANNEL_CONTENT_SUPPLIER)) {
            return 0;
        }
        throw new IllegalArgumentException(
                this.getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] {CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER};
    }

    //
    // implement ContentHandler
    //

    public void setDocumentLocator(Locator locator) {
        // Each traced event begins with a blank line, a tagged title and a dashed rule, followed
        // by any arguments, one per line.
        System.out.println("");
        System.out.println("{ContentTracer}setDocumentLocator:");
        System.out.println("-----------------------------------");
        delegate.setDocumentLocator(locator);
    }

    public void startDocument() throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}startDocument:");
        System.out.println("------------------------------");
        delegate.startDocument();
    }

    public void endDocument() throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}endDocument:");
        System.out.println("----------------------------");
        delegate.endDocument();
    }

    public void startPrefixMapping(String prefix, String uri)
            throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}startPrefixMapping:");
        System.out.println("-----------------------------------");
        System.out.println("prefix=" + quote(prefix));
        System.out.println("uri   =" + quote(uri));
        delegate.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}endPrefixMapping:");
        System.out.println("---------------------------------");
        System.out.println("prefix=" + quote(prefix));
        delegate.endPrefixMapping(prefix);
    }

    public void startElement(String namespace, String localName, String qName,
            Attributes atts) throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}startElement:");
        System.out.println("-----------------------------");
        System.out.println("namespace=" + quote(namespace));
        System.out.println("localName=" + quote(localName));
        System.out.println("QName    =" + quote(qName));
        // The attribute header is printed only when there is at least one attribute. Each
        // attribute is then numbered from 1 and followed by its URI, local name, qualified name
        // and value; e.g. two attributes print blocks headed 1 and 2.
        int noOfAtts = atts.getLength();
        if (noOfAtts > 0) {
            System.out.println("");
            System.out.println("{ContentTracer}attributes:");
            System.out.println("---------------------------");
        }
        for (int i = 0; i < noOfAtts; i++) {
            System.out.println(Integer.toString(i+1));
            System.out.println("namespace=" + quote(atts.getURI(i)));
            System.out.println("localName=" + quote(atts.getLocalName(i)));
            System.out.println("QName    =" + quote(atts.getQName(i)));
            System.out.println("Value    =" + quote(atts.getValue(i)));
        }
        delegate.startElement(namespace, localName, qName, atts);
    }

    public void endElement(String namespace, String localName, String qName)
            throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}endElement:");
        System.out.println("---------------------------");
        System.out.println("namespace=" + quote(namespace));
        System.out.println("localName=" + quote(localName));
        System.out.println("QName    =" + quote(qName));
        delegate.endElement(namespace, localName, qName);
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // A zero-length run is neither printed nor forwarded.
        if (length == 0) {
            return;
        }
        // Copies just the reported slice for printing, e.g. ch holding hello world with start 6
        // and length 5 prints ch=world. The delegate still receives the original array and
        // offsets.
        StringBuffer charBuffer = new StringBuffer();
        charBuffer.append(ch, start, length);
        System.out.println("");
        System.out.println("{ContentTracer}characters:");
        System.out.println("---------------------------");
        System.out.println("ch=" + charBuffer);
        delegate.characters(ch, start, length);
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
            throws SAXException {
        // Whitespace runs are forwarded without being printed; only empty runs are dropped.
        if (length == 0) {
            return;
        }
        delegate.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        System.out.println("");
        // Unlike the other traces, this one puts its arguments on a single line in double quotes
        // and uses plain concatenation instead of quote, so a null target or data prints as null
        // inside the quotes.
        System.out.println("{ContentTracer}processingInstruction(target=\"" + target + "\", data=\"" + data + "\")");
        delegate.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException {
        // Printed on one line, with no blank line before it and the name unquoted.
        System.out.println("{ContentTracer}skippedEntity(name=" + name + ')');
        delegate.skippedEntity(name);
    }

    //
    // implement ContentFilter
    //

    public void setContentHandler(ContentHandler handler) {
        // A null handler reconnects the tracer to the shared terminator instead of leaving the
        // delegate null, so tracing continues after disconnection.
        if (handler != null) {
            this.delegate = handler;
        }
        else {
            this.delegate = ContentTermination.getInstance();
        }
    }

    /**
     * Wraps a value in single quotes so its exact extent is visible, e.g. x becomes 'x'. Null is
     * returned as is and prints as the unquoted word null, which keeps it distinct from a quoted
     * string.
     */
    private static String quote( String s ) {
        if (s == null) {
            return s;
        }
        else {
            return '\'' + s + '\'';
        }
    }
}
