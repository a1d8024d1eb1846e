package com.tibco.xml.channel.infoset.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Termination for {@link XmlContentHandler} that ignores every event.
 * A shared instance is available through {@link #SINGLETON}.
 */
public class XmlContentTermination implements XmlContentHandler {

    /**
     * This is a singleton instance.
     */
    public static final XmlContentHandler SINGLETON = new XmlContentTermination();

    /**
     * Return the global instance of this handler
     * 
     * @return a singleton instance of this handler
     */
    public static XmlContentHandler getInstance() {
        // Always returns the same object as SINGLETON. The class holds no state, so one instance
        // can be shared by every pipeline that needs a sink.
        return SINGLETON;
    }

    /**
     * Do nothing.
     */
    public void setDocumentLocator(Locator locator) {
    }

    /**
     * Do nothing.
     */
    public void startDocument() {
    }

    /**
     * Do nothing.
     */
    public void endDocument() {
    }

    /**
     * Do nothing.
     */
    public void startElement(ExpandedName qname, SmElement decl, SmType type) {
    }

    /**
     * Do nothing.
     */
    public void attribute(ExpandedName qname, String value, SmAttribute attr) {
    }

    /**
     * Do nothing.
     */
    public void attribute(ExpandedName qname, XmlTypedValue value, SmAttribute attr) throws SAXException {
    }

    /**
     * Do nothing.
     */
    public void text(String value, boolean isRaw) {
    }

    /**
     * Do nothing.
     */
    public void text(XmlTypedValue value, boolean isRaw) throws SAXException {
    }

    /**
     * Do nothing.
     */
    public void ignorableWhitespace(String value, boolean isRaw) {
    }

    /**
     * Do nothing.
     */
    public void endElement(ExpandedName qname, SmElement decl, SmType type) {
    }

    /**
     * Do nothing.
     */
    public void processingInstruction(String target, String data) {
    }
    
    /**
     * Do nothing.
     */
    public void comment(String value) throws SAXException {
    }
    
    /**
     * Do nothing.
     */
    public void prefixMapping(String prefix, String uri) {
    }

    /**
     * Do nothing.
     */
    public void skippedEntity(String name) throws SAXException {
    }
}
