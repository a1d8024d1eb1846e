/*
 * Sits in a content channel as a pass-through SAX handler. Each callback first writes a labeled
 * block describing the event to standard output, then forwards the same arguments unchanged to the
 * downstream handler held in a single field. That field starts as the shared ContentTermination
 * instance and is replaced through the constructor or setContentHandler. getChannel answers both
 * the handler key and the supplier key with this same object, so one tracer is both the input end
 * and the output end of its stage. Because printing happens before forwarding, an event's trace
 * block is already written even when the downstream call throws.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.runtime.IBlackBox;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

//******************************************************************************
/**
 * The ContentTracer class is an implementation of the ContentFilter interface,
 * and may be integrated into the Content Channel for the purpose
 * of troubleshooting (tracing).  See javadoc for <code>ContentHandler</code>
 * and <code>ContentSupplier</code> for details.
 * @see         com.tibco.xml.channel.content.ContentFilter
 * @see         org.xml.sax.ContentHandler
 */
//******************************************************************************

public class ContentTracer
    implements ContentFilter
    , IBlackBox {
    //**************************************************************************

    private ContentHandler handler = ContentTermination.getInstance();

    //**************************************************************************

    public ContentTracer() {
    }

    //**************************************************************************

    public ContentTracer(ContentHandler h) {
        // Stores the given handler as is; only setContentHandler substitutes the termination
        // instance for null.
        handler = h;
    }

    //**************************************************************************

    /**
     * Both the handler channel and the supplier channel resolve to this tracer.
     */
    public Object getChannel(String key) {
        // A null key fails here with a NullPointerException rather than the
        // IllegalArgumentException below, since equals is called on the key itself.
        if (key.equals(CHANNEL_CONTENT_HANDLER)) return this;
        if (key.equals(CHANNEL_CONTENT_SUPPLIER)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + key + "')");
    }

    public String getChannelType(String key) {
        // Both keys name the same builder type, and that string equals
        // ContentConnectionBuilder.CHANNEL_TYPE.
        if (key.equals(CHANNEL_CONTENT_HANDLER))
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if (key.equals(CHANNEL_CONTENT_SUPPLIER))
            return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + key + "')");
    }

    public int getChannelMode(String key) {
        // The handler key reports mode 1 and the supplier key mode 0; any other key throws, as in
        // the two methods above.
        if (key.equals(CHANNEL_CONTENT_HANDLER))
            return 1;
        if (key.equals(CHANNEL_CONTENT_SUPPLIER))
            return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + key + "')");
    }

    public String[] getChannelNames() {
        // Builds a fresh array on every call, handler key first, so a caller may change it without
        // affecting the tracer.
        return new String[]
            { CHANNEL_CONTENT_HANDLER
            , CHANNEL_CONTENT_SUPPLIER
            };
    }

    //**************************************************************************

    public void setDocumentLocator(Locator locator) {
        System.out.println("");
        System.out.println("{ContentTracer}setDocumentLocator:");
        System.out.println("-----------------------------------");
        handler.setDocumentLocator(
            locator
        );
    }

    public void startDocument()
        throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}startDocument:");
        System.out.println("------------------------------");
        handler.startDocument();
    }

    public void endDocument()
        throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}endDocument:");
        System.out.println("----------------------------");
        handler.endDocument();
    }

    public void startPrefixMapping(String prefix, String namespace)
        throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}startPrefixMapping:");
        System.out.println("-----------------------------------");
        // quote wraps values in single quotes, so prefix xs prints as prefix='xs' while a null
        // prefix prints as a bare null, which keeps the two cases apart.
        System.out.println("prefix=" + quote(prefix));
        System.out.println("uri   =" + quote(namespace));
        handler.startPrefixMapping(
            prefix,
            namespace
        );
    }

    public void endPrefixMapping(String prefix)
        throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}endPrefixMapping:");
        System.out.println("---------------------------------");
        System.out.println("prefix=" + quote(prefix));
        handler.endPrefixMapping(
            prefix
        );
    }

    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}startElement:");
        System.out.println("-----------------------------");
        System.out.println("namespace=" + quote(uri));
        System.out.println("localName=" + quote(localName));
        System.out.println("QName    =" + quote(qName));
        // Attributes print only when there is at least one. Each is numbered from 1, so two
        // attributes give a block headed 1 and a block headed 2, with four lines each.
        int length = atts.getLength();
        if (length > 0) {
            System.out.println("");
            System.out.println("{ContentTracer}attributes:");
            System.out.println("---------------------------");
            for (int i = 0; i < length; i++) {
                System.out.println(Integer.toString(i + 1));
                System.out.println("namespace=" + quote(atts.getURI(i)));
                System.out.println("localName=" + quote(atts.getLocalName(i)));
                System.out.println("QName    =" + quote(atts.getQName(i)));
                System.out.println("Value    =" + quote(atts.getValue(i)));
            }
        }
        handler.startElement(
            uri,
            localName,
            qName,
            atts
        );
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {
        System.out.println("");
        System.out.println("{ContentTracer}endElement:");
        System.out.println("---------------------------");
        System.out.println("namespace=" + quote(uri));
        System.out.println("localName=" + quote(localName));
        System.out.println("QName    =" + quote(qName));
        handler.endElement(
            uri,
            localName,
            qName
        );
    }

    public void characters(char ch[], int start, int length)
        throws SAXException {
        // Zero-length chunks are neither printed nor forwarded, so the downstream handler never
        // receives an empty characters call from this tracer.
        if (length == 0) return;
        StringBuffer buffer = new StringBuffer();
        // Copies only the slice in use: for ch holding hello world with start 6 and length 5, the
        // line printed is ch=world.
        buffer.append(ch, start, length);
        System.out.println("");
        System.out.println("{ContentTracer}characters:");
        System.out.println("---------------------------");
        System.out.println("ch=" + buffer);
        handler.characters(
            ch,
            start,
            length
        );
    }

    public void ignorableWhitespace(char ch[], int start, int length)
        throws SAXException {
        // Ignorable whitespace is forwarded without a trace block, and empty chunks are dropped as
        // in characters.
        if (length == 0) return;
        handler.ignorableWhitespace(
            ch,
            start,
            length
        );
    }

    public void processingInstruction(String  target, String  data)
        throws SAXException {
        System.out.println("");
        // Unlike the other events, this one prints on a single line and does not pass its values
        // through quote, so a null value shows as "null" inside the double quotes.
        System.out.println("{ContentTracer}processingInstruction(target=\"" + target + "\", data=\"" + data + "\")");
        handler.processingInstruction(
            target,
            data
        );
    }

    public void skippedEntity(String  name)
        throws SAXException {
        // Printed without the leading blank line that the other events write.
        System.out.println("{ContentTracer}skippedEntity(name=" + name + ')');
        handler.skippedEntity(
            name
        );
    }

    public void setContentHandler(ContentHandler h) {
        // A null handler is replaced by the termination instance, so every forwarding call above
        // still has a target.
        if (h != null)
            handler = h;
        else
            handler = ContentTermination.getInstance();
    }

    //**************************************************************************

    public static final String CHANNEL_CONTENT_HANDLER  = "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

    //**************************************************************************

    private static String quote(String s) {
        // Returns null unchanged; string concatenation at the call sites then prints it as null.
        if (s == null) return s;
        return '\'' + s + '\'';
    }

    //**************************************************************************
}
