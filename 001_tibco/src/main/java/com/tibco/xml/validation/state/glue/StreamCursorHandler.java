/*
 * Forwards every XmlContentHandler event to an optional next handler, while mirroring the element
 * structure into an XmlCursor4Stream so validation can ask for the current node's context. Only
 * element starts, prefix mappings and element ends move or change the cursor. Attributes and text
 * are forwarded and only update the remembered attribute name. Prefix mappings are buffered and
 * attached to the element created by the next startElement. getContext uses the attribute name to
 * point the context at an attribute of the current element, or at the element itself when none is
 * set.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.state.ValidationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Converts an XmlContentHandler to a simple non-backtracking XmlCursor for use as a stream->sink
 * coverter, for example from SAX->BW
 *
 */
public class StreamCursorHandler
    implements XmlContentHandler, ValidationContext
{

    /**
     * May be null; every forwarding method checks it before calling.
     */
    private XmlContentHandler next;
    private Locator locator;
    private XmlCursor4Stream cursor;
    
    /**
     * Parallel arrays: prefixes[i] pairs with uris[i] for the first prefixCount entries. Both
     * start at 4 slots and double together.
     */
    private String[] prefixes = new String[4];
    private String[] uris = new String[4];
    private int prefixCount;
    
    /**
     * The last attribute reported, or the name given to setElementName. When null, the current
     * element itself is the context. Element starts, element ends and text clear it.
     */
    private ExpandedName attributeName;
    
    public StreamCursorHandler(XmlContentHandler next)
    {
        cursor = new XmlCursor4Stream();
        this.next = next;
    }
    
    public void setNextHandler(XmlContentHandler next)
    {
        this.next = next;
    }
    
    public void setDocumentLocator(Locator locator)
    {
        this.locator = locator;
        if (next != null) {
            next.setDocumentLocator(locator);
        }
    }
    
    public void startDocument()
        throws SAXException
    {
        //TODO base URI
        cursor.newDocument("");
        this.attributeName = null;
        // Discards any mappings still buffered from a previous document.
        this.prefixCount = 0;
        if (next != null) {
            next.startDocument();
        }
    }
    
    public void endDocument()
        throws SAXException
    {
        this.locator = null;
        if (next != null) {
            next.endDocument();
        }
    }
    
    public void prefixMapping(String prefix, String uri)
        throws SAXException
    {
        //buffer so setPrefixMapping is only called when a new element is created.
        if (this.prefixCount == this.prefixes.length) {
            // Both arrays grow together so their indices stay paired; the fifth mapping, for
            // example, grows them from 4 to 8.
            String[] temp = this.prefixes;
            this.prefixes = new String[temp.length * 2];
            System.arraycopy(temp, 0, this.prefixes, 0, temp.length);
            temp = this.uris;
            this.uris = new String[temp.length * 2];
            System.arraycopy(temp, 0, this.uris, 0, temp.length);
        }
        this.prefixes[this.prefixCount] = prefix;
        this.uris[this.prefixCount] = uri;
        ++this.prefixCount;
        
        if (next != null) {
            // Forwarded at once, while the cursor copy waits for the element.
            next.prefixMapping(prefix, uri);
        }
    }
    
    public void startElement(ExpandedName name, SmElement rawTypeXSDL, SmType typeXSDL)
        throws SAXException
    {
        this.attributeName = null;
        // The cursor moves onto the new element, and the buffered mappings are attached to it
        // below.
        cursor.createElement(name, null, null);
        if (this.prefixCount > 0) {
            for (int i = 0; i < this.prefixCount; ++i) {
                cursor.setPrefixMapping(prefixes[i], uris[i]);
            }
            // Resetting the count is enough, because later mappings overwrite the old entries.
            prefixCount = 0;
        }
        if (next != null) {
            next.startElement(name, rawTypeXSDL, typeXSDL);
        }
    }
    
    public void endElement(ExpandedName name, SmElement rawTypeXSDL, SmType typeXSDL)
        throws SAXException
    {
        this.attributeName = null;
        // Returns the cursor to the parent, so the next sibling is created at the right depth.
        cursor.moveToParent();
        if (next != null) {
            next.endElement(name, rawTypeXSDL, typeXSDL);
        }
    }
    
    public void attribute(ExpandedName name, String value, SmAttribute attribute)
        throws SAXException
    {
        // Recorded so that getContext, if called while this attribute is handled, resolves to the
        // attribute.
        this.attributeName = name;
        if (next != null) {
            next.attribute(name, value, attribute);
        }
    }
    
    public void attribute(ExpandedName name, XmlTypedValue value, SmAttribute attribute)
        throws SAXException
    {
        this.attributeName = name;
        if (next != null) {
            next.attribute(name, value, attribute);
        }
    }
    
    public void text(String value, boolean isCDATA)
        throws SAXException
    {
        this.attributeName = null;
        if (next != null) {
            next.text(value, isCDATA);
        }
    }
    
    public void text(XmlTypedValue value, boolean isCDATA)
        throws SAXException
    {
        this.attributeName = null;
        if (next != null) {
            next.text(value, isCDATA);
        }
    }
    
    public void ignorableWhitespace(String ws, boolean isCDATA)
        throws SAXException
    {
        if (next != null) {
            next.ignorableWhitespace(ws, isCDATA);
        }
    }
    
    public void processingInstruction(String target, String data)
        throws SAXException
    {
        if (next != null) {
            next.processingInstruction(target, data);
        }
    }
    
    public void comment(String comment)
        throws SAXException
    {
        if (next != null) {
            next.comment(comment);
        }
    }
    
    public void skippedEntity(String entity)
        throws SAXException
    {
        if (next != null) {
            next.skippedEntity(entity);
        }
    }
    
    // ValidationContext methods
    
    public void setLocator(Locator locator)
    {
        this.locator = locator;
    }
    
    public void setElementName(ExpandedName name)
    {
        // Stores into attributeName, so a non-null name makes getContext target an attribute of
        // the current element.
        this.attributeName = name;
    }
    
    public Locator getLocator()
    {
        return locator;
    }

    public XmlContext getContext()
    {
        if (this.attributeName != null) {
            // The attribute is set on the cursor with a null string value before the cursor moves
            // to it; the actual attribute value is not given to the cursor.
            this.cursor.setAttributeStringValue(this.attributeName, null);
            this.cursor.moveToAttribute(this.attributeName);
            XmlContextOnXmlCursor context = new XmlContextOnXmlCursor(this.cursor);
            // Moves the cursor back to the element, so later structural events find it at element
            // level.
            this.cursor.moveToParent();
            return context;
        }
        return new XmlContextOnXmlCursor(this.cursor);
    }


}
