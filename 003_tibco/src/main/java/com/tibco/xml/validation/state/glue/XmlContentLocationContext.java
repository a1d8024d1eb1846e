/*
 * Passes every XmlContentHandler event on to an optional delegate while mirroring the element tree
 * into an XmlCursor4Stream, so a location can be reported as an XmlContext at any point in the
 * stream. Prefix mappings are held in two parallel arrays until the next startElement attaches
 * them to the new element. The most recent attribute event is remembered in attributeName, and
 * getXmlContext then points at that attribute; element and text events clear it. With a null
 * delegate, events only update this object's state.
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
import com.tibco.xml.validation.state.LocationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Constructs and maintains an XmlContext that represents (to the extent
 * possible given forward-only streaming) the XmlNode the location is 
 * referring to.
 *
 * However, the context is merely constructed out of stream events that are 
 * passed through. It will not raise any validation errors of its own.
 */
public class XmlContentLocationContext implements XmlContentHandler,
        LocationContext {

    /**
     * May be null; every forwarding method checks.
     */
    private XmlContentHandler delegate;
    private Locator locator;

    private XmlCursor4Stream cursor;

    public XmlContentLocationContext(XmlContentHandler delegate) {
        this.cursor = new XmlCursor4Stream();
        this.delegate = delegate;
    }
    
    public void reset(XmlContentHandler delegate) {
        this.delegate = delegate;
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        if (delegate != null) {
            delegate.setDocumentLocator(locator);
        }
    }

    public void startDocument() throws SAXException {
        // Clears the pending prefixes and remembered attribute left from any earlier document.
        cursor.newDocument("");
        attributeName = null;
        prefixCount = 0;
        if (delegate != null) {
            delegate.startDocument();
        }
    }

    public void endDocument() throws SAXException {
        // Only the locator is dropped; the cursor keeps its tree until the next startDocument.
        locator = null;

        if (delegate != null) {
            delegate.endDocument();
        }
    }

    /**
     * Pending mappings, with prefixes[i] bound to uris[i] for each i below prefixCount.
     */
    private String[] prefixes = new String[4];
    private String[] uris = new String[4];
    private int prefixCount;

    public void prefixMapping(String prefix, String uri) throws SAXException {
        // The arrays double when full: a fifth mapping before one element grows them from 4 to 8
        // slots, copying the first four.
        if (prefixCount == prefixes.length) {
            String[] oldPrefixes = prefixes;
            prefixes = new String[oldPrefixes.length * 2];
            System.arraycopy(oldPrefixes, 0, prefixes, 0, oldPrefixes.length);
            String[] oldURIs = uris;
            uris = new String[oldURIs.length * 2];
            System.arraycopy(oldURIs, 0, uris, 0, oldURIs.length);
        }
        prefixes[prefixCount] = prefix;
        uris[prefixCount] = uri;
        prefixCount++;
        if (delegate != null) {
            delegate.prefixMapping(prefix, uri);
        }
    }

    public void startElement(ExpandedName typeName, SmElement scopingElement,
            SmType resolvedType) throws SAXException {
        attributeName = null;
        cursor.createElement(typeName, null, null);
        // Mappings are set after createElement so they land on the new element. Zeroing the count
        // keeps them from being applied to the next element too.
        if (prefixCount > 0) {
            for (int i = 0; i < prefixCount; i++) {
                cursor.setPrefixMapping(prefixes[i], uris[i]);
            }
            prefixCount = 0;
        }
        if (delegate != null) {
            delegate.startElement(typeName, scopingElement, resolvedType);
        }
    }

    public void endElement(ExpandedName typeName, SmElement scopingElement,
            SmType resolvedType) throws SAXException {
        attributeName = null;
        // Returning the cursor to the parent keeps it in step with element nesting.
        cursor.moveToParent();
        if (delegate != null) {
            delegate.endElement(typeName, scopingElement, resolvedType);
        }
    }

    public void attribute(ExpandedName typeName, String attributeValue,
            SmAttribute attribute) throws SAXException {
        // Only the name is recorded; the value is not written into the cursor.
        this.attributeName = typeName;
        if (delegate != null) {
            delegate.attribute(typeName, attributeValue, attribute);
        }
    }

    public void attribute(ExpandedName typeName, XmlTypedValue value,
            SmAttribute attribute) throws SAXException {
        this.attributeName = typeName;
        if (delegate != null) {
            delegate.attribute(typeName, value, attribute);
        }
    }

    public void text(String value, boolean isNillable) throws SAXException {
        // Text ends the attribute phase, so later locations refer to the element.
        attributeName = null;
        if (delegate != null) {
            delegate.text(value, isNillable);
        }
    }

    public void text(XmlTypedValue value, boolean isNillable)
            throws SAXException {
        attributeName = null;
        if (delegate != null) {
            delegate.text(value, isNillable);
        }
    }

    public void ignorableWhitespace(String value, boolean isNillable)
            throws SAXException {
        if (delegate != null) {
            delegate.ignorableWhitespace(value, isNillable);
        }
    }

    public void processingInstruction(String target, String data)
            throws SAXException {
        if (delegate != null) {
            delegate.processingInstruction(target, data);
        }
    }

    public void comment(String value) throws SAXException {
        if (delegate != null) {
            delegate.comment(value);
        }
    }

    public void skippedEntity(String entityName) throws SAXException {
        if (delegate != null) {
            delegate.skippedEntity(entityName);
        }
    }

    /**
     * Unlike setDocumentLocator, this stores the locator without passing it to the delegate.
     */
    public void setLocator(Locator locator) {
        this.locator = locator;
    }

    private ExpandedName attributeName;

    public void setAttributeName(ExpandedName name) {
        this.attributeName = name;
    }

    public Locator getLocator() {
        return locator;
    }

    /**
     * For an attribute, an attribute with a null value is set on the current element and the
     * cursor moves onto it to build the context. It then moves back so later element events still
     * apply to the element. Otherwise the context wraps the cursor at the current element.
     */
    public XmlContext getXmlContext() {
        if (attributeName != null) {
            cursor.setAttributeStringValue(attributeName, null);
            cursor.moveToAttribute(attributeName);
            XmlContext res = new XmlContextOnXmlCursor(cursor);
            cursor.moveToParent();
            return res;
        } else {
            return new XmlContextOnXmlCursor(cursor);
        }
    }

}
