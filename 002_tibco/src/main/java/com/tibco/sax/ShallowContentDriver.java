package com.tibco.sax;

import com.tibco.util.Pair;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fires ShallowContentHandler objects appropriately.
 */
public class ShallowContentDriver implements ContentHandler {

    /** The current prefix mappings. */
    protected PrefixMap m_prefixes;

    /** The current namespace context. */
    protected MutableNamespaceContext m_nsContext;

    /** The XMLReader behind this ContentDriver. */
    protected XMLReader m_reader;

    /** The current Locator (assigned via document handler). */
    protected Locator m_locator;
    
    /** The current event sink */
    protected ShallowContentHandler m_currentHandler;

    /** Depth of currently "ignored" elements */
    protected int m_ignoreDepth;

    /** Flag set when the namespace contexts were already pushed
     * for the next new element. */
    protected boolean m_pushed;

    /** xml:base values, stacked */
    protected StackLight m_baseURIs;

    /** Element depth relative to the element holding the current xml:base */
    protected int m_baseURIDepth;

    /** The current base URI value */
    protected String m_baseURI;


    /**
     * Creates a new <CODE>ShallowContentDriver</CODE> instance for a reader
     * @param reader the underlying XMLReader.
     */
    public ShallowContentDriver(XMLReader reader) {
        init (reader);
    }

    protected ShallowContentDriver() {}

    /** Set up initial state, initialize data structures */
    protected void init (XMLReader reader) {
        m_reader = reader;
        // The driver registers itself as the reader's content handler. Replacing the reader's
        // handler stops all dispatch.
        m_reader.setContentHandler(this);
        m_prefixes = new PrefixMap();
        m_nsContext = new DefaultNamespaceContext();
        m_ignoreDepth = 0;
    }

    /**
     * The prefix map.
     * @return the prefix map
     */
    public PrefixMap getPrefixMap() {
        return m_prefixes;
    }

    /**
     * The namespace context.
     * @return the namespace context
     */
    public NamespaceContext getNamespaceContext() {
        return m_nsContext;
    }

    /**
     * The XMLReader backing this driver.
     * @return the reader
     */
    public XMLReader getXMLReader() {
        return m_reader;
    }

    /**
     * The locator broadcasted by the reader.
     * @return the locator.
     */
    public Locator getLocator() {
        return m_locator;
    }


    /**
     * Get an absolute URL. Shorthand for
     * ResolverUtilities.makeAbsolute(getBaseURI(), fileName);
     */
    public String getLocationURI(String fileName) {

        return ResolverUtilities.makeAbsolute(getBaseURI(), fileName);
    }

    /** Current xml:base, if any */
    public String getBaseURI() {
        // With no xml:base in scope, the locator's system id is used. setDocumentLocator must have
        // supplied a locator by then.
        if (null != m_baseURI) {
            return m_baseURI;
        }
        // Fall back to the locator's system id.
        return getLocator().getSystemId();
    }


//  --------------------------------------------
//  State transitions
//  --------------------------------------------
    
    /**
     * Set this handler to the current SAX event, typically
     * from a ShallowContentHandler.startChild callback.
     */
    public void setHandler(ShallowContentHandler h)
    {
        m_currentHandler = h;
    }

//  --------------------------------------------
//  SAX interface/event translation
//  --------------------------------------------

    public void startElement(String uri, String localName,
        String qName, Attributes atts) throws SAXException {

        // SAX sends startPrefixMapping before its startElement, and that may already have pushed.
        // Exactly one context is pushed per element and popped in endElement, even for ignored
        // elements.
        if (!m_pushed) {
            m_nsContext.pushNamespaceContext();
            m_prefixes.pushNamespaceContext();
        }
        else {
            m_pushed = false;
        }

        // Inside an ignored subtree only the depth is counted; no handler sees the element.
        if (m_ignoreDepth != 0) {
            m_ignoreDepth++;
            return;
        }

        // Looked up by the qualified name "xml:base".
        String newBase = atts.getValue("xml:base");

        if (null != newBase) {
            if (0 != m_baseURIDepth) {
                if (null == m_baseURIs) {
                    m_baseURIs = new StackLight();
                }
                // Saves the enclosing base and its depth so endElement can restore them when this
                // element closes.
                m_baseURIs.push(new Pair(new Integer(m_baseURIDepth), m_baseURI));
            }
            // Example: a root without xml:base takes the depth from 1 to 2. A child with xml:base
            // pushes (2, null) and sets depth 1. The child's end drops the depth to 0, pops, and
            // restores depth 2 and base null.
            m_baseURIDepth = 1;
            m_baseURI = newBase;
        }
        else {
            ++m_baseURIDepth;
        }

        ShallowContentHandler subHandler =
                m_currentHandler.startChild(uri, localName, qName, atts);

        // A null handler skips this element and its whole subtree; m_ignoreDepth becomes 1.
        if (null == subHandler) {
            m_ignoreDepth++;
        } else {
            // startUse links the parent and driver before start is called.
            subHandler.startUse(m_currentHandler);
            subHandler.start(uri, localName, qName, atts);
            m_currentHandler = subHandler;
        }
    }

    public void endElement(String uri, String localName, String qName)
        throws SAXException {

        if (m_ignoreDepth != 0) {
            m_ignoreDepth--;
        }
        else {
            // Order matters: end first, then read the parent, then endUse (which clears the
            // parent), then endChild on the parent with the finished child.
            m_currentHandler.end(uri, localName, qName);
            ShallowContentHandler h = m_currentHandler;
            m_currentHandler = h.getParent();
            h.endUse();
            if (null != m_currentHandler) {
                m_currentHandler.endChild(uri, localName, qName, h);
            }
        }
        if (0 == m_ignoreDepth && 0 == --m_baseURIDepth) {
            Pair urlAndCount = (Pair)m_baseURIs.pop();
            m_baseURIDepth = ((Integer)urlAndCount.getFirst()).intValue();
            m_baseURI = (String)urlAndCount.getSecond();
        }

        m_nsContext.popNamespaceContext();
        m_prefixes.popNamespaceContext();
    }

    /** @see org.xml.sax.ContentHandler#startPrefixMapping */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {

        // The first mapping for the coming element pushes a context; later mappings add to the
        // same context.
        if (!m_pushed) {
            m_nsContext.pushNamespaceContext();
            m_prefixes.pushNamespaceContext();
            m_pushed = true;
        }
        m_prefixes.add(prefix, uri);
        m_nsContext.add(prefix, uri);
    }

    /** @see org.xml.sax.ContentHandler#endPrefixMapping */
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    /** @see org.xml.sax.ContentHandler#setDocumentLocator */
    public void setDocumentLocator(Locator l) {

        m_locator = l;
    }

    /** @see org.xml.sax.ContentHandler#startDocument */
    public void startDocument() throws SAXException {

        // Per-document state is reset here. The base depth starts at 1, so the document level
        // never reaches 0.
        m_ignoreDepth = 0;
        m_pushed = false;
        m_prefixes.clear();
        m_nsContext.clear();
        m_baseURIs = null;
        m_baseURIDepth = 1;
        m_baseURI = null;
        // setHandler must be called before parsing. The top handler receives start with all-null
        // arguments for the document itself.
        m_currentHandler.startUse(null);
        m_currentHandler.start(null, null, null, null);
    }

    /** @see org.xml.sax.ContentHandler#endDocument */
    public void endDocument() throws SAXException {
        m_currentHandler.end(null, null, null);
        m_currentHandler.endUse();
    }

    /** @see org.xml.sax.ContentHandler#characters */
    public void characters(char[] ch, int start, int length) throws SAXException {

        // Empty chunks are never passed on.
        if (0 == length) {
            return;
        }

        if (m_ignoreDepth == 0) {
            m_currentHandler.characters(ch, start, length);
        }
    }

    /** @see org.xml.sax.ContentHandler#processingInstruction */
    public void processingInstruction(String target, String data) throws SAXException {

        if (m_ignoreDepth == 0) {
            m_currentHandler.processingInstruction(target, data);
        }
    }

    public void ignorableWhitespace(char[] ch, int start, int length)
        throws SAXException {

        if (0 == length) {
            return;
        }

        if (m_ignoreDepth == 0) {
            m_currentHandler.ignorableWhitespace(ch, start, length);
        }
    }

    public void skippedEntity(String name) throws SAXException {

        if (m_ignoreDepth == 0) {
            m_currentHandler.skippedEntity(name);
        }
    }
}
