/*
 * Fans each SAX parse event out to two consumers in turn: a location hint supplier, then a
 * validator that keeps its schemas outside itself. The constructor builds a schema supplier and a
 * schema cache that this class keeps to itself. It wires them so that hints read from the document
 * make the supplier load schemas into the cache, and the validator looks schemas up in that same
 * cache. Remarks from schema loading and from validation are both routed through the validator to
 * the single remark handler set on this object. Output handler setters are forwarded to the
 * validator, and entity resolution goes through the hint supplier.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.property.PropertyConsumer;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkFilter;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.stream.XmlStreamSupplier;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.schema.channel.model.SchemaModelChannel;
import com.tibco.xml.validation.channel.helpers.LocationHintTracer;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;

import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class Validator_SAX_Remark_InternalCache
        implements
            ContentHandler,
            ContentSupplier,
            XmlRemarkFilter,
            XmlStreamSupplier,
            PropertyConsumer,
            EntityResolver,
            EntityConsumer {
    /**
     * Receives every content event first; it is also the entity resolver and passes the hints it
     * finds to schemaSupplier.
     */
    private final SAXLocationHintSupplier locationHintSupplier;

    /**
     * Loads schemas named by location hints and hands them to the schema cache chosen in
     * wireComponents.
     */
    private final DefaultSchemaSupplier schemaSupplier;

    private final DefaultSchemaCache schemaCache;

    /**
     * Performs the validation, reports remarks and forwards content to the handlers set on this
     * object.
     */
    private final Validator_SAX_Remark_ExternalCache externalCache;

    /**
     * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
     */
    public void setDocumentLocator(Locator locator) {
        // Both consumers get the same locator so their remarks and hints point at the same
        // document position.
        locationHintSupplier.setDocumentLocator(locator);
        externalCache.setDocumentLocator(locator);
    }

    /**
     * @see org.xml.sax.ContentHandler#startDocument()
     */
    public void startDocument() throws SAXException {
        locationHintSupplier.startDocument();
        externalCache.startDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#endDocument()
     */
    public void endDocument() throws SAXException {
        locationHintSupplier.endDocument();
        externalCache.endDocument();
    }

    /**
     * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
     */
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        locationHintSupplier.startPrefixMapping(prefix, uri);
        externalCache.startPrefixMapping(prefix, uri);
    }

    /**
     * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
     */
    public void endPrefixMapping(String prefix) throws SAXException {
        locationHintSupplier.endPrefixMapping(prefix);
        externalCache.endPrefixMapping(prefix);
    }

    /**
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String,
     *      java.lang.String, org.xml.sax.Attributes)
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The hint supplier sees the element first, so a schema it causes to be loaded is meant to
        // be in the cache before the validator handles the same element.
        locationHintSupplier.startElement(uri, localName, qName, attributes);
        externalCache.startElement(uri, localName, qName, attributes);
    }

    /**
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String,
     *      java.lang.String)
     */
    public void endElement(String uri, String localName, String qName) throws SAXException {
        locationHintSupplier.endElement(uri, localName, qName);
        externalCache.endElement(uri, localName, qName);
    }

    /**
     * @see org.xml.sax.ContentHandler#characters(char[], int, int)
     */
    public void characters(char[] chars, int startIndex, int length) throws SAXException {
        // Zero-length chunks are dropped here and reach neither consumer.
        if (length != 0) {
            locationHintSupplier.characters(chars, startIndex, length);
            externalCache.characters(chars, startIndex, length);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
     */
    public void ignorableWhitespace(char[] chars, int startIndex, int length) throws SAXException {
        if (length != 0) {
            locationHintSupplier.ignorableWhitespace(chars, startIndex, length);
            externalCache.ignorableWhitespace(chars, startIndex, length);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
     */
    public void processingInstruction(String target, String data) throws SAXException {
        // A processing instruction with this target stands for one character. Its data is read as
        // hexadecimal, e.g. "41" becomes the code 65, and is replayed through characters().
        // Non-hex data throws NumberFormatException, and the char cast keeps only the low 16 bits.
        if ("tibco-char".equals(target)) {
            char characters[] = { (char)Integer.parseInt(data, 16) };
            characters(characters, 0, 1);
        } else {
            locationHintSupplier.processingInstruction(target, data);
            externalCache.processingInstruction(target, data);
        }
    }

    /**
     * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
     */
    public void skippedEntity(String name) throws SAXException {
        locationHintSupplier.skippedEntity(name);
        externalCache.skippedEntity(name);
    }

    /**
     * @see org.xml.sax.EntityResolver#resolveEntity(java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(String publicId, String systemId) throws IOException,
            SAXException {
        // Only the hint supplier resolves entities; the resolver passed to setEntityResolver is
        // reached through it.
        return locationHintSupplier.resolveEntity(publicId, systemId);
    }

    /**
     * @see com.tibco.xml.channel.content.ContentSupplier#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(ContentHandler contentHandler) {
        externalCache.setContentHandler(contentHandler);
    }

    /**
     * @see com.tibco.xml.channel.stream.XmlStreamSupplier#setXmlStreamHandler(com.tibco.xml.channel.stream.XmlStreamHandler)
     */
    public void setXmlStreamHandler(XmlStreamHandler xmlStreamHandler) {
        externalCache.setXmlStreamHandler(xmlStreamHandler);
    }

    /**
     * @see com.tibco.xml.channel.remark.XmlRemarkFilter#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        // The validator forwards to the caller's handler, and the schema supplier reports into the
        // validator. Schema-loading remarks therefore reach the caller only after this setter has
        // been called.
        externalCache.setXmlRemarkHandler(xmlRemarkHandler);
        schemaSupplier.setXmlRemarkHandler(externalCache);
    }

    /**
     * @see com.tibco.xml.channel.entity.EntityConsumer#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver entityResolver) {
        // Both the hint supplier and the schema supplier need the resolver, so that document
        // entities and schema documents are found the same way.
        locationHintSupplier.setEntityResolver(entityResolver);
        schemaSupplier.setEntityResolver(entityResolver);
    }

    /**
     * The four severity callbacks and remark() below all forward straight to the validator, which
     * passes them on to the handler from setXmlRemarkHandler.
     */
    public void fatalError(XmlContext xmlContext, Locator locator, Exception e, String message)
            throws SAXException {
        externalCache.fatalError(xmlContext, locator, e, message);
    }

    public void error(XmlContext xmlContext, Locator locator, Exception e, String message)
            throws SAXException {
        externalCache.error(xmlContext, locator, e, message);
    }

    public void warning(XmlContext xmlContext, Locator locator, Exception e, String message)
            throws SAXException {
        externalCache.warning(xmlContext, locator, e, message);
    }

    public void info(XmlContext xmlContext, Locator locator, Exception e, String message)
            throws SAXException {
        externalCache.info(xmlContext, locator, e, message);
    }

    /**
     * @see com.tibco.xml.channel.remark.XmlRemarkHandler#remark(com.tibco.xml.data.context.XmlContext,
     *      org.xml.sax.Locator, java.lang.Exception, java.lang.String)
     */
    public void remark(XmlContext xmlContext, Locator locator, Exception e, String message)
            throws SAXException {
        externalCache.remark(xmlContext, locator, e, message);
    }

    private final LocationHintTracer locationHintTracer = null;

    private final SchemaModelChannel schemaModelFilter = null;

    /**
     * Wires the internal validation components together.
     */
    private void wireComponents() {
        // Optionally trace location hints on the parse events.
        if (locationHintTracer != null) {
            locationHintSupplier.addLocationHintHandler(locationHintTracer);
        }
        // Registered after any tracer, so the schema supplier gets every location hint the hint
        // supplier finds.
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        // Optionally the schema model channel.
        if (schemaModelFilter != null) {
            // The schema model channel sits between the schema supplier and the schema cache.
            schemaSupplier.setSchemaModelHandler(schemaModelFilter);
            // Both directions go through the filter: schemas supplied flow into the cache, and
            // lookups from the supplier and the validator flow to the cache.
            schemaModelFilter.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaModelFilter);
            schemaModelFilter.setSchemaModelProvider(schemaCache);
            externalCache.setSchemaModelProvider(schemaModelFilter);
        } else {
            // Otherwise the schema supplier is connected directly to the schema cache.
            schemaSupplier.setSchemaModelHandler(schemaCache);
            schemaSupplier.setSchemaModelProvider(schemaCache);
            externalCache.setSchemaModelProvider(schemaCache);
        }
    }

    /**
     * Property consumer interface.
     */
    public void setPropertyProvider(PropertyProvider propertyProvider) {
        // Only the schema supplier reads the caller's properties; the hint supplier is given none
        // here.
        schemaSupplier.setPropertyProvider(propertyProvider);
    }

    public Validator_SAX_Remark_InternalCache() {
        locationHintSupplier = new SAXLocationHintSupplier();
        externalCache = new Validator_SAX_Remark_ExternalCache();
        schemaCache = new DefaultSchemaCache();
        schemaSupplier = new DefaultSchemaSupplier();
        // Wiring needs all four components, so it runs last, after every final field is assigned.
        wireComponents();
    }

}
