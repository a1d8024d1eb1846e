package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Converts an XmlStream event stream to a w3c SAX contentHandler.
 * 
 */
public class XmlStream2SAXContent implements XmlStreamHandler, ContentSupplier {

    private static final String COLON = ":"; //$NON-NLS-1$

    private ContentHandler contentHandler;

    private Locator locator;

    private XmlCursor cursor;

    /**
     * Do nothing constructor
     */
    public XmlStream2SAXContent() {
        super();
    }

    /**
     * Constructor taking a single ContentHandler.
     * 
     * @param contentHandler
     *            The sole ContentHandler to route connect events to.
     */
    public XmlStream2SAXContent(ContentHandler contentHandler) {
        this(contentHandler, null);
    }

    /**
     * Constructor taking a single ContentHandler and a Locator.
     * 
     * @param contentHandler
     *            The sole ContentHandler to route connect events to.
     * @param locator
     *            The locator to use.
     */
    public XmlStream2SAXContent(ContentHandler contentHandler, Locator locator) {
        super();
        setContentHandler(contentHandler);
        setLocator(locator);
        // The handler gets a locator once at construction. Without one, getLocator supplies an
        // empty LocatorImpl, so the handler never receives null here.
        getContentHandler().setDocumentLocator(getLocator());
    }

    /**
     * @see ContentSupplier#setContentHandler(ContentHandler)
     */
    public void setContentHandler(ContentHandler contentHandler) {
        // this connector has a single Content Handler, so it is always replaced
        this.contentHandler = (contentHandler == null) ? ContentTermination.getInstance() : contentHandler;
    }

    /**
     * @see XmlStreamHandler#setDocumentLocator(Locator)
     */
    public void setDocumentLocator(Locator locator) {
        getContentHandler().setDocumentLocator(locator);
    }

    /**
     * @see XmlStreamHandler#setDocumentCursor(XmlCursor)
     */
    public void setDocumentCursor(XmlCursor cursor) {
        this.cursor = cursor;
    }

    /**
     * @see XmlStreamHandler#processingInstruction()
     */
    public void processingInstruction() throws SAXException {
        getContentHandler().processingInstruction(getCursor().getName().toString(), getCursor().getStringValue());
    }

    /**
     * @see XmlStreamHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        getContentHandler().startDocument();
    }

    /**
     * @see XmlStreamHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        getContentHandler().endDocument();
    }

    /**
     * @see XmlStreamHandler#startElement()
     */
    public void startElement() throws SAXException {
        final ExpandedName name = getCursor().getName();
        AttributesImpl atts = new AttributesImpl();

        // Namespaces --------------------------------------------------
        if (getCursor().moveToFirstNamespace()) {
            try {
                boolean haveNS = true;
                while (haveNS == true) {
                    String def = getCursor().getName().getLocalName();

                    //get insert the prefix mapping
                    getContentHandler().startPrefixMapping(def, getCursor().getStringValue());

                    haveNS = (getCursor().moveToNextNamespace());
                }
            } catch (Exception e) {
                throw new SAXException(e);
            } finally {
                getCursor().moveToParent();//we need to move back to the element if there were namespaces
            }
        }
        // End Namespaces --------------------------------------------------

        // Attributes --------------------------------------------------
        if (getCursor().moveToFirstAttribute()) {
            try {
                boolean haveAttributes = true;
                while (haveAttributes == true) {
                    final ExpandedName attname = getCursor().getName();
                    String qattname = qualifiedName(attname);
                    String attlocalnamespace = NoNamespace.saxNormalize(attname.getNamespaceURI());
                    String attlocalname = attname.getLocalName();

                    final SmComponent attType = getCursor().getType();
                    String qatttype = null;
                    // Without a schema type on the cursor, or without a prefix in scope for the
                    // type's namespace, the SAX attribute type stays null.
                    if (attType != null) {
                        try {
                            qatttype = qualifiedName(attType.getNamespace(), attType.getName());
                        } catch (RuntimeException e) {
                            qatttype = null;
                        }
                    }
                    String atval = getCursor().getStringValue();
                    atts.addAttribute(attlocalnamespace, attlocalname, qattname, qatttype, atval);

                    haveAttributes = (getCursor().moveToNextAttribute());
                }
            } catch (Exception e) {
                throw new SAXException(e);
            } finally {
                getCursor().moveToParent();//we need to move back to the element if there were attributes
            }
        }

        // End Attributes --------------------------------------------------
        String elementlocalnamespace = NoNamespace.saxNormalize(name.getNamespaceURI());
        String elementlocalname = name.getLocalName();
        String elementqname = qualifiedName(name);
        getContentHandler().startElement(elementlocalnamespace, elementlocalname, elementqname, atts);
    }

    /**
     * @see XmlStreamHandler#attribute()
     */
    public void attribute() throws SAXException {
    }

    /**
     * @see XmlStreamHandler#text()
     */
    public void text() throws SAXException {
        String stringVal = getCursor().getStringValue();
        // The whole string value goes out in a single characters call starting at offset 0.
        getContentHandler().characters(stringVal.toCharArray(), 0, stringVal.length());
    }

    /**
     * @see XmlStreamHandler#endElement()
     */
    public void endElement() throws SAXException {
        // The name is read from the cursor, so the cursor must be on the ending element when this
        // event arrives.
        final ExpandedName name = getCursor().getName();
        String elementlocalnamespace = NoNamespace.saxNormalize(name.getNamespaceURI());
        String elementlocalname = name.getLocalName();
        String elementqname = qualifiedName(name);
        getContentHandler().endElement(elementlocalnamespace, elementlocalname, elementqname);
        if (getCursor().moveToFirstNamespace()) {
            try {
                boolean haveNS = true;
                while (haveNS == true) {
                    getContentHandler().endPrefixMapping(getCursor().getName().getLocalName());
                    haveNS = (getCursor().moveToNextNamespace());
                }
            } finally {
                getCursor().moveToParent();//we need to move back to the element if there were namespaces
            }
        }
    }

    /**
     * @see XmlStreamHandler#comment()
     */
    public void comment() throws SAXException {
    }

    /**
     * Checks the Prefix in Scope at that moment and returns a string QName
     * 
     * @param name
     * @return String representing QName
     */
    private String qualifiedName(ExpandedName name) {
        return qualifiedName(name.getNamespaceURI(), name.getLocalName());
    }

    /**
     * Checks the Prefix in Scope at that moment and returns a string QName
     * 
     * @param namespace
     * @param localName
     * @return String representing QName
     */
    private String qualifiedName(String namespace, String localName) {
        // The prefix is looked up in the scope of the cursor's current position, so this must run
        // while the cursor is on the node being named. An unknown namespace becomes an unchecked
        // exception carrying only its message. A null or empty prefix gives the bare local name;
        // prefix "x" with local name "a" gives "x:a".
        String prefix = null;
        try {
            prefix = getCursor().getPrefixForNamespaceURI(namespace);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            throw new RuntimeException(e.getMessage());
        }
        if ((prefix == null) || (prefix.length() < 1)) {
            return localName;
        } else {
            return prefix + COLON + localName;
        }
    }

    // Private ----------------------------------------------
    /**
     * @return contentHandler
     */
    private ContentHandler getContentHandler() {
        return contentHandler;
    }

    /**
     * @return cursor
     */
    private XmlCursor getCursor() {
        return cursor;
    }

    /**
     * @param locator
     *            The locator to set.
     */
    private void setLocator(Locator locator) {
        this.locator = locator;
    }

    /**
     * @return Locator return the Locator.
     */
    private Locator getLocator() {
        // The empty locator is created once and then reused.
        if (locator == null) {
            locator = new LocatorImpl();
        }
        return locator;
    }

}
