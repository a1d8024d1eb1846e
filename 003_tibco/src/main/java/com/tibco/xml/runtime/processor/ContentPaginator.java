/*
 * Splits one SAX event stream into several output documents: each element whose local name matches
 * the configured break name is forwarded, with everything inside it, as its own document, and
 * events outside such elements are dropped. Input events arrive through this object's
 * ContentHandler methods, and output leaves through the multicast helper, which relays it to
 * whatever handlers are attached to the output channel. The break name is read from a
 * configuration document fetched through the content provider, so setContentProvider must come
 * before setConfiguration. With no break name the whole input passes through as one document.
 * Prefix mappings seen outside a break element are held in a namespace stack and replayed at the
 * start of each page.
 */
package com.tibco.xml.runtime.processor;

import com.tibco.xml.channel.content.ContentConsumer;
import com.tibco.xml.channel.content.ContentProvider;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.runtime.IConfigurable;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Splits the incoming content into separate documents, one per
 * occurrence of the configured break element.
 */
public class ContentPaginator implements ContentConsumer, IBlackBox, IConfigurable,
    ContentHandler
{
    
    /**
     * Used only by setConfiguration to fetch the configuration document; stays null until
     * setContentProvider runs.
     */
    private ContentProvider contentProvider = null;
    /**
     * Receives every forwarded event and relays it to the handlers attached to the output channel.
     */
    private ContentMulticastHelper multicast = new ContentMulticastHelper();
    
    /**
     * Local name of the element that opens and closes each page; null or empty means everything
     * passes through as a single document. Only the local name is compared, so namespace URI and
     * prefix play no part in the match.
     */
    private String breakName = null;
    public static final String WILDCARD = "*";
    
    /**
     * Holds prefix mappings declared while not paginating, so a page that opens inside their scope
     * can redeclare them.
     */
    private NamespaceStack namespaceBuffer = new NamespaceStack();

    /**
     * @see com.tibco.xml.channel.content.ContentConsumer#setContentProvider(com.tibco.xml.channel.content.ContentProvider)
     */
    public void setContentProvider(ContentProvider provider) {
        contentProvider = provider;
    }

    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
     */
    public Object getChannel(String name) {
        // The input channel is this object itself and the output channel is the multicast helper's
        // supplier side; any other name throws.
        if (name.equals(CHANNEL_INPUT))  return this;
        if (name.equals(CHANNEL_OUTPUT)) return multicast.getChannel("ContentSupplier");
        throw new IllegalArgumentException(getClass().getName()+".getChannel('"+name+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
     */
    public String getChannelType(String name) {
        if (name.equals(CHANNEL_INPUT))  return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if (name.equals(CHANNEL_OUTPUT)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+name+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
     */
    public int getChannelMode(String name) {
        if (name.equals(CHANNEL_INPUT))  return 1;
        if (name.equals(CHANNEL_OUTPUT)) return 0;
        throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+name+"')");
    }
    /**
     * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
    }

    /**
     * @see com.tibco.xml.runtime.IConfigurable#setConfiguration(java.lang.String)
     */
    public void setConfiguration(String urlToConfigDoc) throws IOException, SAXException {
        // The reader sets breakName as a side effect while the provider streams the configuration
        // into it; contentProvider must already be set, or this throws NullPointerException.
        ConfigReader reader = new ConfigReader();
        contentProvider.getContent(urlToConfigDoc, reader);
    }
    
    // Reads the break element name from the configuration document.
    class ConfigReader implements ContentHandler {
        private static final String PAGINATE_TAG = "paginate";
        private static final String BREAK_TAG = "break";
        private static final String LOCAL_NAME_ATTR = "localName";
        public void setDocumentLocator(Locator locator) {}
        public void startDocument() {}
        public void endDocument() {}
        public void startPrefixMapping(String prefix, String uri) {}
        public void endPrefixMapping(String prefix) {}
        public void startElement(String namespaceUri, String name,
            String qname, Attributes attrs) throws SAXException
        {
            // Matches on local name only. For a configuration like <paginate><break
            // localName='item'/></paginate> breakName becomes item; a later break element
            // overwrites an earlier one, and a break element without the attribute sets breakName
            // back to null.
            if (name.equals(PAGINATE_TAG)) {
                // the root element carries no settings
            } else if (name.equals(BREAK_TAG)) {
                breakName = attrs.getValue(LOCAL_NAME_ATTR);
            }
        }
        public void endElement(String namespaceUri, String name, String qname) {}
        public void characters(char[] ch, int start, int length) {}
        public void ignorableWhitespace(char[] ch, int start, int length) {}
        public void processingInstruction(String target, String data) {}
        public void skippedEntity(String name) {}
    } // ConfigReader

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        multicast.setDocumentLocator(locator);
    }

    /**
     * True while events are being forwarded: for the whole document when no break name is set,
     * otherwise from a break element's start tag through its end tag.
     */
    private boolean paginating = false;
    
    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        // When a break name is configured nothing is emitted here; each page's startDocument comes
        // from startElement instead.
        if (this.breakName == null || this.breakName.length() <= 0) { // not waiting so start immediately
            multicast.startDocument();
            paginating = true;
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        // Paired with startDocument: the single output document is closed here only in
        // pass-through mode.
        if (this.breakName == null || this.breakName.length() <= 0) { // not waiting for anything so end now
            paginating = false;
            multicast.endDocument();
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri)
        throws SAXException
    {
        // Inside a page the mapping goes straight out; outside one it is tracked so it can be
        // replayed when the next page begins.
        if (paginating) {
            multicast.startPrefixMapping(prefix, uri);
        } else {
            // buffer it until break found
            namespaceBuffer.push(prefix, uri);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        if (paginating) {
            multicast.endPrefixMapping(prefix);
        } else {
            // buffer until break found
            namespaceBuffer.pop(prefix);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName,
        Attributes atts) throws SAXException
    {
        // Example: with breakName item and input <root><item>a</item><item>b</item></root>, each
        // item opens a new output document, giving two documents, and root is never forwarded. The
        // buffered mappings are emitted after startDocument and before the element, so they are in
        // scope for it.
        if (localName.equals(breakName)) {
            multicast.startDocument();
            namespaceBuffer.startPrefixMappings(multicast);
            paginating = true;
        }
        // Checked after the break test so that the break element's own start tag is the first
        // element of its page.
        if (paginating) {
            multicast.startElement(uri, localName, qName, atts);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
     */
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // Forwarding comes before the break test so that the break element's end tag is part of
        // the page before the document is closed.
        if (paginating) {
            multicast.endElement(uri, localName, qName);
        }
        if (localName.equals(breakName)) {
            paginating = false;
            // Buffered mappings are closed before endDocument, mirroring the order in which
            // startElement opened them.
            namespaceBuffer.endPrefixMappings(multicast);
            multicast.endDocument();
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        // Zero-length chunks are dropped, and text outside a page, such as whitespace between
        // break elements, is discarded.
        if ((length != 0) && paginating) {
            multicast.characters(ch, start, length);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException
    {
        if ((length != 0) && paginating) {
            multicast.ignorableWhitespace(ch, start, length);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data)
        throws SAXException
    {
        if (paginating) {
            multicast.processingInstruction(target, data);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
        if (paginating) {
            multicast.skippedEntity(name);
        }
    }

    /**
     * Channel names accepted by getChannel, getChannelType and getChannelMode; any other name
     * throws IllegalArgumentException.
     */
    public static final String CHANNEL_INPUT  = "input";
    public static final String CHANNEL_OUTPUT = "output";

} // ContentPaginator
