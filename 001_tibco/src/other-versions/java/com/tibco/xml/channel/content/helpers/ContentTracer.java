/*
 * Prints a labelled dump of SAX content events to standard output and passes each event unchanged
 * to the next handler in the chain. The object answers for both its handler channel, which
 * receives events, and its supplier channel, through which setContentHandler picks the downstream
 * handler. Until a handler is set, events go to the ContentTermination instance and are dropped
 * after printing. Where an event is printed, printing comes before forwarding, so the trace shows
 * the event even if the next handler then throws.
 */
package com.tibco.xml.channel.content.helpers;

import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Prints each SAX event to standard output and forwards it to the next handler.
 * 
 */
public class ContentTracer implements ChannelComponent, ContentFilter
{
    /**
     * Downstream handler. It starts as the terminating sink so that forwarding works before any
     * handler is connected.
     */
    private ContentHandler next = ContentTermination.getInstance();

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannel(java.lang.String)
     */
    public Object getChannel(String name)
    {
        // Both channel names return this object, which is handler on one side and supplier on the
        // other. Unknown names throw IllegalArgumentException.
        if (name.equals(CHANNEL_CONTENT_HANDLER)) return this;
        if (name.equals(CHANNEL_CONTENT_SUPPLIER)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelType(java.lang.String)
     */
    public String getChannelType(String name)
    {
        // Both channels report the type string shared with the other content helpers.
        if (name.equals(CHANNEL_CONTENT_HANDLER)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if (name.equals(CHANNEL_CONTENT_SUPPLIER)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name)
    {
        // The handler channel is mode 1 and the supplier channel is mode 0, as in
        // ContentMulticastHelper.
        if (name.equals(CHANNEL_CONTENT_HANDLER)) return 1;
        if (name.equals(CHANNEL_CONTENT_SUPPLIER)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
    }

    /**
     * @see com.tibco.xml.runtime.ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames()
    {
        return new String[] {CHANNEL_CONTENT_HANDLER,CHANNEL_CONTENT_SUPPLIER};
    }

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator)
    {
        // Each traced event begins with a blank line and a tagged header followed by a dashed
        // rule.
        System.out.println("");
        System.out.println("{ContentTracer}setDocumentLocator:");
        System.out.println("-----------------------------------");
        next.setDocumentLocator(locator);
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException
    {
        System.out.println("");
        System.out.println("{ContentTracer}startDocument:");
        System.out.println("------------------------------");
        next.startDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException
    {
        System.out.println("");
        System.out.println("{ContentTracer}endDocument:");
        System.out.println("----------------------------");
        next.endDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException
    {
        System.out.println("");
        System.out.println("{ContentTracer}startPrefixMapping:");
        System.out.println("-----------------------------------");
        // quote leaves null unquoted, so a null prefix prints as prefix=null and can be told apart
        // from a real value.
        System.out.println("prefix=" + quote(prefix));
        System.out.println("uri   =" + quote(uri));
        next.startPrefixMapping(prefix, uri);
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException
    {
        System.out.println("");
        System.out.println("{ContentTracer}endPrefixMapping:");
        System.out.println("---------------------------------");
        System.out.println("prefix=" + quote(prefix));
        next.endPrefixMapping(prefix);
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String namespaceUri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        System.out.println("");
        System.out.println("{ContentTracer}startElement:");
        System.out.println("-----------------------------");
        System.out.println("namespace=" + quote(namespaceUri));
        System.out.println("localName=" + quote(localName));
        System.out.println("QName    =" + quote(qName));
        // attributes must not be null; otherwise getLength throws NullPointerException before the
        // event is forwarded.
        final int length = attributes.getLength();
        // The attribute header is printed only when there is at least one attribute.
        if (length > 0) {
            System.out.println("");
            System.out.println("{ContentTracer}attributes:");
            System.out.println("---------------------------");
        }
        for (int i = 0; i < length; i++) {
            // Attributes are numbered from 1 in the trace, while the accessor calls use the
            // zero-based index i.
            System.out.println(Integer.toString(i + 1));
            System.out.println("namespace=" + quote(attributes.getURI(i)));
            System.out.println("localName=" + quote(attributes.getLocalName(i)));
            System.out.println("QName    =" + quote(attributes.getQName(i)));
            System.out.println("Value    =" + quote(attributes.getValue(i)));
        }
        next.startElement(namespaceUri, localName, qName, attributes);
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String namespaceUri, String localName, String qName) throws SAXException
    {
        System.out.println("");
        System.out.println("{ContentTracer}endElement:");
        System.out.println("---------------------------");
        System.out.println("namespace=" + quote(namespaceUri));
        System.out.println("localName=" + quote(localName));
        System.out.println("QName    =" + quote(qName));
        next.endElement(namespaceUri, localName, qName);
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // A zero-length run is neither printed nor forwarded, so the next handler never sees it.
        if (length == 0) {
            return;
        }
        // Only the slice of length characters beginning at start is copied, not the whole array.
        StringBuffer buffer = new StringBuffer();
        buffer.append(ch, start, length);
        System.out.println("");
        System.out.println("{ContentTracer}characters:");
        System.out.println("---------------------------");
        System.out.println("ch=" + buffer);
        next.characters(ch, start, length);
    }

    /**
     * Whitespace is forwarded with no trace output. Empty runs are dropped, as in characters.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException
    {
        if (length == 0) {
            return;
        }
        next.ignorableWhitespace(ch, start, length);
    }

    public void processingInstruction(String target, String data) throws SAXException
    {
        System.out.println("");
        // Target and data are printed raw inside double quotes rather than through quote, so a
        // null shows as data="null".
        System.out.println("{ContentTracer}processingInstruction(target=\"" + target + "\", data=\"" + data + "\")");
        next.processingInstruction(target, data);
    }

    public void skippedEntity(String name) throws SAXException
    {
        // Unlike the other events, this one is traced on a single line, with no blank line or rule
        // before it.
        System.out.println("{ContentTracer}skippedEntity(name=" + name + ")");
        next.skippedEntity(name);
    }

    /**
     * Sets the handler that receives the traced events; null falls back to
     * the terminating handler.
     */
    public void setContentHandler(ContentHandler handler)
    {
        // A null handler is replaced by the terminating sink, so this method never leaves next
        // null.
        if (handler != null) {
            next = handler;
        } else {
            next = ContentTermination.getInstance();
        }
    }

    private static String quote(String s)
    {
        // Null is returned as is, and the callers' string concatenation then prints it as null.
        // Any other value is wrapped in single quotes, for example quote("a") gives 'a'.
        if (s == null) {
            return s;
        } else {
            return '\'' + s + '\'';
        }
    }


    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

    public ContentTracer()
    {
    }

    public ContentTracer(ContentHandler next)
    {
        // Stores the argument as given; the null fallback of setContentHandler is not applied
        // here.
        this.next = next;
    }

}
