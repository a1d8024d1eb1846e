/*
 * Receives SAX content events and entity-resolution calls and feeds them into a fixed validation
 * pipeline. The adapter turns SAX calls into stream events, then the enhancer adds schema
 * information and drives the validation kernel, whose output goes to the handler given to
 * setXmlStreamHandler. The adapter also sends its content to the location-hint supplier, and each
 * entity resolution is reported to that supplier before the call is delegated. Remark handling and
 * the schema model provider are forwarded to the kernel and the enhancer respectively.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlStreamEnhancer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.LocationHintSupplier2;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * The entry point for validation.
 *
 */
public class Validator
    implements EntityConsumer,
               XmlRemarkSupplier,
               XmlStreamSupplier,
               SchemaModelConsumer,
               LocationHintSupplier2,
               ContentHandler,
               EntityResolver
{
    /**
     * The fields below are initialized before this constructor body runs, so all four pipeline
     * objects already exist when they are wired together here.
     */
    public Validator() {
        adapter.setContentHandler(hints);
        adapter.setXmlStreamHandler(enhancer);
        enhancer.setXmlStreamHandler(kernel);
    }

    /** The SAX content handler which supplies events to the rest of this pipeline. */
    protected SAXContent2XmlStream adapter = new SAXContent2XmlStream();
    /** Enhances the stream using the schema model before validation. */
    protected XmlStreamEnhancer enhancer = new XmlStreamEnhancer();
    /** The validation kernel fed by the enhancer. */
    protected ValidationKernel kernel = new ValidationKernel();
    
    
    /**
     * Receives SAX content from the adapter and is told about each entity resolution.
     * Location-hint handlers are registered on it directly.
     */
    protected SAXLocationHintSupplier hints = new SAXLocationHintSupplier();

    /** The entity resolver to delegate to. */
    protected EntityResolver m_entities;

    /** The current document locator. */
    protected Locator m_locator;

    /**
     * @param resolver the resolver to set
     */
    public void setEntityResolver(EntityResolver resolver) {
        // A null resolver is allowed; resolveEntity then returns null after notifying hints.
        m_entities = resolver;
    }
    
    public void addLocationHintHandler(LocationHintHandler handler) {
        hints.addLocationHintHandler(handler);
    }
    
    public void removeLocationHintHandler(LocationHintHandler handler) {
        hints.removeLocationHintHandler(handler);
    }
    
    public int getLocationHintHandlerCount() {
        return hints.getLocationHintHandlerCount();
    }

    /**
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        // The remark handler is set on the kernel's shared filter, which sees remarks from all of
        // its validators.
        kernel.setXmlRemarkHandler(handler);
    }

    /**
     * @see com.tibco.xml.schema.channel.SchemaModelConsumer#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        // The schema model is only given to the enhancer; the kernel's validators receive schema
        // information through the enhanced stream.
        enhancer.setSchemaModelProvider(provider);
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler handler) {
        // The caller's handler becomes the end of the kernel's chain and receives the validated
        // stream.
        kernel.setXmlStreamHandler(handler);
    }

    // Implementing ContentHandler
    public void characters(char[] ac, int i, int j) throws SAXException {
        // Empty character runs are dropped here so that they never become text events downstream.
        if (j == 0) return;
        adapter.characters(ac, i, j);
    }

    public void endDocument() throws SAXException {
        adapter.endDocument();
    }

    public void endElement(String ns, String name, String qName) throws SAXException {
        adapter.endElement(ns, name, qName);
    }

    public void endPrefixMapping(String prefix) throws SAXException {
        adapter.endPrefixMapping(prefix);
    }

    public void ignorableWhitespace(char[] ac, int i, int j)throws SAXException {
        // Zero-length whitespace runs are dropped for the same reason as in characters.
        if (j == 0) return;
        adapter.ignorableWhitespace(ac, i, j);
    }

    public void processingInstruction(String target, String data)throws SAXException {
        // The data is a hexadecimal code that becomes one character and is sent as text, not as an
        // instruction. For example, data "41" is parsed to 65 and delivered as "A". Data that is
        // not hex throws NumberFormatException.
        if ("tibco-char".equals(target)) {
            char[] ac = new char[] {(char) Integer.parseInt(data, 16)};
            characters(ac, 0, 1);
            return;
        }
        adapter.processingInstruction(target, data);
    }

    public void setDocumentLocator(Locator locator) {
        adapter.setDocumentLocator(locator);
        // The locator is forwarded to the adapter and also kept on this object.
        m_locator = locator;
    }

    public void skippedEntity(String name) throws SAXException {
        adapter.skippedEntity(name);
    }

    public void startDocument() throws SAXException {
        adapter.startDocument();
    }

    public void startElement(String ns, String name, String qName, Attributes attributes)
        throws SAXException
    {
        adapter.startElement(ns, name, qName, attributes);
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        adapter.startPrefixMapping(prefix, uri);
    }
    
    // Implementing EntityResolver
    public InputSource resolveEntity(String publicID, String systemID)
        throws SAXException, IOException
    {
        // Hints are notified first for every resolution, whether or not a delegate resolver is
        // set. The value this call returns is discarded.
        hints.resolveEntity(publicID, systemID);
        // With no delegate, null is returned, which under SAX rules tells the parser to open the
        // system ID itself.
        if  (m_entities == null) {
            return null;
        }
        return m_entities.resolveEntity(publicID, systemID);
    }
}
