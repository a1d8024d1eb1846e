/*
 * Receives SAX events and forwards them to a validating content handler, which a thread-local
 * state-driven factory builds from the configured schema model provider and remark handler.
 * Remarks it receives go straight to the remark handler, and document start and end also go to the
 * boundary handler. The schema model provider and remark handler need to be set before
 * setDocumentLocator or startDocument, because both rebuild the validator from them. The boundary
 * handler must be set before startDocument.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.datamodel.XiFactoryFactory;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.SmComponentProviderOnSmNamespaceProvider;
import com.tibco.xml.schema.impl.DefaultWildcard;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.factory.state.StateDrivenXmlValidatorFactory;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A SAX ContentHandler performing schema validation on the incoming
 * stream.
 */
public class SchemaValidatorContentHandler extends Validator_SAX_Remark_ExternalCache {

    private XmlRemarkHandler remarkHandler;
    private DocumentBoundaryHandler boundaryHandler;
    private SchemaModelProvider schemaModelProvider;
    private HashMap mappings = new HashMap();
    private SchemaMap schemaMap;
    /**
     * Validator that receives every forwarded event; it is replaced each time createValidator
     * runs.
     */
    private ContentHandler contentHandler2;
    /**
     * Kept so that a validator rebuilt in startDocument still receives the locator given earlier
     * through setDocumentLocator.
     */
    private Locator locator;

    public void startDocument() throws SAXException {
        // Each document starts on a newly created validator, which then gets the saved locator
        // before its startDocument.
        createValidator();
        if (this.locator != null) {
            contentHandler2.setDocumentLocator(this.locator);
        }
        contentHandler2.startDocument();
        boundaryHandler.startDocument();
    }

    public void endDocument() throws SAXException {
        contentHandler2.endDocument();
        boundaryHandler.endDocument();
    }

    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
        createValidator();
        contentHandler2.setDocumentLocator(locator);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        contentHandler2.startElement(namespaceURI, localName, qName, atts);
    }

    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        contentHandler2.endElement(namespaceURI, localName, qName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        contentHandler2.characters(ch, start, length);
    }

    public void startPrefixMapping(String prefix, String uri)  throws SAXException {
        contentHandler2.startPrefixMapping(prefix, uri);
    }

    public void endPrefixMapping(String prefix)  throws SAXException {
        contentHandler2.endPrefixMapping(prefix);
    }

    public void processingInstruction(String target, String data) throws SAXException {
        // A tibco-char instruction carries one character as a hexadecimal code and is turned into
        // character content: data "41" becomes 'A' and goes through characters to the validator.
        // Codes above FFFF keep only their low 16 bits after the cast, and non-hex data throws
        // NumberFormatException.
        if ("tibco-char".equals(target)) {
            char[] buffer = new char[1];
            buffer[0] = (char) Integer.parseInt(data, 16);
            characters(buffer, 0, 1);
        } else {
            contentHandler2.processingInstruction(target, data);
        }
    }

    public void skippedEntity(String name) throws SAXException {
        contentHandler2.skippedEntity(name);
    }

    /**
     * Ignorable whitespace is dropped here and never reaches the validator.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        // ignored
    }

    public void setXmlRemarkHandler(XmlRemarkHandler remarkHandler) {
        this.remarkHandler = remarkHandler;
    }

    public void addDocumentBoundaryHandler(DocumentBoundaryHandler boundaryHandler) {
        this.boundaryHandler = boundaryHandler;
    }

    public void setSchemaModelProvider(SchemaModelProvider schemaModelProvider) {
        this.schemaModelProvider = schemaModelProvider;
    }

    /**
     * Each remark method forwards its arguments unchanged to the handler set through
     * setXmlRemarkHandler.
     */
    public void fatalError(XmlContext context, Locator locator, Exception ex, String message) throws SAXException {
        this.remarkHandler.fatalError(context, locator, ex, message);
    }

    public void error(XmlContext context, Locator locator, Exception ex, String message) throws SAXException {
        this.remarkHandler.error(context, locator, ex, message);
    }

    public void warning(XmlContext context, Locator locator, Exception ex, String message) throws SAXException {
        this.remarkHandler.warning(context, locator, ex, message);
    }

    public void info(XmlContext context, Locator locator, Exception ex, String message) throws SAXException {
        this.remarkHandler.info(context, locator, ex, message);
    }

    public void remark(XmlContext context, Locator locator, Exception ex, String message) throws SAXException {
        this.remarkHandler.remark(context, locator, ex, message);
    }

    /**
     * Associates a prefix to a namespace URI
     */
    public void putMapping(String prefix, String namespaceURI) {
        this.mappings.put(prefix, namespaceURI);
    }

    /**
     * Returns <code>true</code> if the prefix is mapped at this point
     */
    public boolean hasMapping(String prefix) {
        // Only prefixes stored through putMapping count, and a prefix mapped to null reads as
        // unmapped; startPrefixMapping events are forwarded to the validator and never touch this
        // map.
        return (this.mappings.get(prefix) != null);
    }

    public void setLazyValidation(boolean lazy) {
    }

    public boolean supportsSchemaValidation() {
        return true;
    }

    public void setSchemaMap(SchemaMap schemaMap) throws SAXException {
        this.schemaMap = schemaMap;
    }

    public SchemaMap getSchemaMap() {
        return this.schemaMap;
    }

    private void createValidator() {
        // Wraps the schema model provider as a namespace provider and that as a component
        // provider. It passes this, together with a new root wildcard, a tree builder on a new
        // factory instance and the remark handler, to the factory. The provider and handler are
        // read at call time.
        this.contentHandler2 = StateDrivenXmlValidatorFactory.getThreadLocalFactory().getSaxContentValidator(new SmComponentProviderOnSmNamespaceProvider(new SchemaNamespaceAdapter(this.schemaModelProvider)), createLaxWildcard(), new XiBuilder(XiFactoryFactory.newInstance()), this.remarkHandler);
    }

    private static SmParticleTerm createLaxWildcard() {
        // Builds a new wildcard on each call, with process-contents value 1 and the
        // DefaultWildcard defaults for everything else.
        DefaultWildcard wildcard = new DefaultWildcard();
        // lax processing
        wildcard.setProcessContents(1);
        return wildcard;
    }
}
