/*
 * Acts as a SAX filter that validates the events of a parent reader. setParent installs internal
 * objects on the parent: the hint supplier as entity resolver, a multicaster as content handler
 * and an error-to-remark adapter as error handler. The multicaster feeds the hint supplier, the
 * validator and the caller's content handler. Hints drive the schema supplier, which passes
 * schemas through a namespace converter into a schema space created for each document. The
 * validator looks schemas up through the same converter. Remarks from parsing, schema loading and
 * validation flow through the validator into an adapter that reports to the caller's ErrorHandler.
 * Policies are kept in a property cache read by both suppliers.
 */
package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.channel.content.helpers.ContentMulticastHelper;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.channel.error.helpers.ErrorToXmlRemark;
import com.tibco.xml.channel.property.helpers.DefaultPropertyCache;
import com.tibco.xml.channel.remark.helpers.XmlRemarkToError;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.impl.SchemaMapImpl;
import com.tibco.xml.validation.kernel.DefaultNamespaceConverter;
import com.tibco.xml.validation.kernel.DefaultSchemaSupplier;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;
import com.tibco.xml.validation.kernel.SAXLocationHintSupplier;

import java.io.IOException;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * An XMLValidator that validates the events of a parent SAX reader.
 */
public class XMLValidatorFilterImplMk1 implements XMLValidator {

    /**
     * The reader whose events are validated; parse, feature and property calls fail until it is
     * set.
     */
    private XMLReader parentReader;

    /**
     * Becomes the parent's content handler, so every parse event reaches the internal consumers
     * and the one handler set by the caller.
     */
    private final ContentMulticastHelper contentMulticaster = new ContentMulticastHelper();

    private final SAXLocationHintSupplier locationHintSupplier;

    private final DefaultSchemaSupplier schemaSupplier;

    private final SchemaSpaceBridge schemaSpaceBridge;

    private final Validator_SAX_Remark_ExternalCache remarkValidator;

    private final DefaultNamespaceConverter namespaceConverter;

    /**
     * Holds accepted policies; the schema supplier and the hint supplier read it while parsing.
     */
    private final DefaultPropertyCache propertyCache = new DefaultPropertyCache();

    /**
     * Final sink of remarks, turning them into calls on the caller's ErrorHandler.
     */
    private final XmlRemarkToError remarkToError;

    /**
     * Installed as the parent's ErrorHandler so parser errors enter the remark chain through the
     * validator.
     */
    private final ErrorToXmlRemark errorToRemark;

    private SchemaMap schemaMap;

    private ContentHandler contentHandler;

    private DTDHandler dtdHandler;

    private EntityResolver entityResolver;

    private ErrorHandler errorHandler;

    /**
     * @see com.tibco.xml.validation.XMLValidator#setPolicy(java.lang.String, java.lang.String)
     */
    public void setPolicy(String policyName, String policyValue) {
        // supported policies
        if ("com.tibco.xml.validation.SchemaMap.SOXSchemaPath".equals(policyName)) {
            // Each accepted policy is stored under its own name for the suppliers to read; any
            // unlisted name throws IllegalArgumentException and stores nothing.
            propertyCache.putValue(policyName, policyValue);
        } else if ("com.tibco.xml.validation.SchemaMap.SOXSchemaPath".equals(policyName)) {
            propertyCache.putValue("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", policyValue);
        } else if ("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION".equals(policyName)) {
            propertyCache.putValue(policyName, policyValue);
        } else if ("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI".equals(policyName)) {
            propertyCache.putValue(policyName, policyValue);
        } else if ("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING".equals(policyName)) {
            propertyCache.putValue(policyName, policyValue);
        } else {
            throw new IllegalArgumentException("setPolicy(name=" + policyName + ")");
        }
    }

    /**
     * @see com.tibco.xml.validation.XMLValidator#isPolicySet(java.lang.String)
     */
    public boolean isPolicySet(String policyName) {
        // This method and the two validating accessors below always throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    public void setValidating(boolean value) {
        throw new UnsupportedOperationException();
    }

    public boolean isValidating() {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the schema map; only {@link SchemaMapImpl} instances are accepted.
     */
    public void setSchemaMap(SchemaMap schemaMap) {
        // The map's schema space becomes the parent of each per-document schema space, so a change
        // here takes effect at the next startDocument. Passing null keeps the parent set earlier.
        this.schemaMap = schemaMap;
        if (schemaMap != null) {
            if (schemaMap instanceof SchemaMapImpl) {
                SchemaMapImpl schemaMapImpl = (SchemaMapImpl)schemaMap;
                schemaSpaceBridge.setParentSchemaSpace(schemaMapImpl.getSchemaSpace());
            } else {
                // Any SchemaMap that is not a SchemaMapImpl is rejected, because only that class
                // exposes the schema space the bridge needs.
                throw new RuntimeException();
            }
        }
    }

    public SchemaMap getSchemaMap() {
        return schemaMap;
    }

    /**
     * @see org.xml.sax.XMLFilter#getParent()
     */
    public XMLReader getParent() {
        return parentReader;
    }

    /**
     * @see org.xml.sax.XMLFilter#setParent(org.xml.sax.XMLReader)
     */
    public void setParent(XMLReader parentReader) {
        // The parent's own handlers are replaced by internal objects; the caller's handlers are
        // kept on this object and reached through them. A null parent is stored without touching
        // the previous reader.
        this.parentReader = parentReader;
        if (this.parentReader != null) {
            this.parentReader.setEntityResolver(locationHintSupplier);
            this.parentReader.setContentHandler(contentMulticaster);
            this.parentReader.setErrorHandler(errorToRemark);
        }
    }

    /**
     * @see org.xml.sax.XMLReader#parse(java.lang.String)
     */
    public void parse(String systemId) throws IOException, SAXException {
        // Parsing is driven entirely by the parent; the internal chain sees the events through the
        // handlers installed in setParent.
        parentReader.parse(systemId);
    }

    /**
     * @see org.xml.sax.XMLReader#parse(org.xml.sax.InputSource)
     */
    public void parse(InputSource input) throws IOException, SAXException {
        parentReader.parse(input);
    }

    /**
     * @see org.xml.sax.XMLReader#getContentHandler()
     */
    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    /**
     * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(ContentHandler contentHandler) {
        // Only one caller handler is multicast at a time: the previous one is removed before the
        // new one is added, so the internal consumers stay registered.
        if (this.contentHandler != null) {
            contentMulticaster.removeContentHandler(this.contentHandler);
        }
        contentMulticaster.addContentHandler(contentHandler);
        this.contentHandler = contentHandler;
    }

    /**
     * @see org.xml.sax.XMLReader#getDTDHandler()
     */
    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    /**
     * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
     */
    public void setDTDHandler(DTDHandler dtdHandler) {
        // Only stored for getDTDHandler; it is not passed to the parent reader.
        this.dtdHandler = dtdHandler;
    }

    /**
     * @see org.xml.sax.XMLReader#getEntityResolver()
     */
    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    /**
     * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver resolver) {
        entityResolver = resolver;

        // The parent keeps the hint supplier as its resolver, which uses this resolver; the schema
        // supplier uses it for schema documents.
        locationHintSupplier.setEntityResolver(resolver);
        schemaSupplier.setEntityResolver(resolver);
    }

    /**
     * @see org.xml.sax.XMLReader#getErrorHandler()
     */
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler xmlErrorHandler) {
        errorHandler = xmlErrorHandler;
        // Sent both to the remark adapter for validation messages and to the bridge for errors
        // from the schema space.
        getRemarks().setErrorHandler(xmlErrorHandler);
        schemaSpaceBridge.setErrorHandler(xmlErrorHandler);
    }

    public boolean getFeature(String featureName) throws SAXNotRecognizedException,
            SAXNotSupportedException {
        return parentReader.getFeature(featureName);
    }

    public void setFeature(String featureName, boolean flag) throws SAXNotRecognizedException,
            SAXNotSupportedException {
        parentReader.setFeature(featureName, flag);
    }

    public Object getProperty(String propertyName) throws SAXNotRecognizedException,
            SAXNotSupportedException {
        return parentReader.getProperty(propertyName);
    }

    public void setProperty(String propertyName, Object propertyValue)
            throws SAXNotRecognizedException, SAXNotSupportedException {
        parentReader.setProperty(propertyName, propertyValue);
    }

    protected XmlRemarkToError getRemarks() {
        return remarkToError;
    }

    /**
     * This method constructs the filter chain.
     */
    private void wireFilterChain() {
        // parser events go to the location hint supplier and the validator
        contentMulticaster.addContentHandler(locationHintSupplier);
        // The hint supplier is added before the validator, so hints from an element are processed
        // before that element is validated.
        contentMulticaster.addContentHandler(remarkValidator);
        // Schema-loading remarks and parser errors both go into the validator, which sends all
        // remarks on to the adapter returned by getRemarks().
        schemaSupplier.setXmlRemarkHandler(remarkValidator);
        errorToRemark.setXmlRemarkHandler(remarkValidator);
        remarkValidator.setXmlRemarkHandler(getRemarks());

        // properties
        schemaSupplier.setPropertyProvider(propertyCache);
        // Both suppliers read the policies stored by setPolicy.
        locationHintSupplier.setPropertyProvider(propertyCache);

        // location hints
        locationHintSupplier.addLocationHintHandler(schemaSupplier);
        // The namespace converter also sees location hints before it sits between the schema
        // supplier and the bridge.
        locationHintSupplier.addLocationHintHandler(namespaceConverter);
        // the bridge gets a fresh schema space per document
        remarkValidator.addDocumentBoundaryHandler(schemaSpaceBridge);
        // schema lookups go through the namespace converter to the bridge
        schemaSupplier.setSchemaModelProvider(namespaceConverter);
        // A lookup passes from the schema supplier to the converter, then to the bridge, and from
        // there to the current schema space or the native provider.
        namespaceConverter.setSchemaModelProvider(schemaSpaceBridge);
        // supplied schemas go through the namespace converter to the bridge
        schemaSupplier.setSchemaModelHandler(namespaceConverter);
        namespaceConverter.setSchemaModelHandler(schemaSpaceBridge);
        // The validator looks schemas up through the converter too, so it sees what the supplier
        // stored, under the same namespace mapping.
        remarkValidator.setSchemaModelProvider(namespaceConverter);
    }

    /**
     * Holds the schemas of the current document in a schema space, optionally backed by a parent
     * schema space, and falls back to the native schema provider.
     */
    class SchemaSpaceBridge implements
            SchemaModelProvider,
            SchemaModelHandler,
            DocumentBoundaryHandler,
            ErrorSupplier {
        /**
         * Set through setSchemaMap and copied into each new per-document schema space.
         */
        private SmSchemaSpace parentSchemaSpace;

        /**
         * Replaced at each startDocument and set to null at endDocument.
         */
        private SmSchemaSpace schemaSpace;

        private ErrorHandler errorHandler;

        /**
         * Consulted only when the current schema space has no schema for the namespace.
         */
        private SchemaModelProvider fallbackProvider = new NativeSchemaProvider();

        public SchemaSpaceBridge() {
            schemaSpace = new DefaultSchemaSpace();
            // Error checking is turned off in the first space as well, matching the spaces created
            // per document.
            schemaSpace.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
        }

        /**
         * Looks the schema up in the current schema space, then in the fallback provider.
         * 
         * @param namespaceURI
         *           namespace
         */
        public SmSchema getSchema(String namespaceURI) {
            // The document's own schemas, including those copied from the parent space, take
            // precedence over the native provider. A null result means neither one has a schema
            // for the namespace.
            SmSchema schema = schemaSpace.get(namespaceURI);
            if (schema != null) {
                return schema;
            }
            // try fall back provider
            schema = fallbackProvider.getSchema(namespaceURI);
            if (schema != null) {
                return schema;
            }
            return null;
        }

        /**
         * @see com.tibco.xml.schema.channel.SchemaModelHandler#putSchema(java.lang.String,
         *      SmSchema)
         */
        public void putSchema(String namespaceURI, SmSchema schema) {
            try {
                // Schemas are added as XDR under the given namespace. An SmException becomes an
                // unchecked RuntimeException that keeps only the message, because this handler
                // method declares no checked exception.
                schemaSpace.addXDR(schema, namespaceURI);
            } catch (SmException e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        /**
         * Creates a fresh schema space for the document, seeded from the parent schema space.
         */
        public void startDocument() {
            // A new space for each document keeps schemas loaded for one document from being seen
            // while validating the next one.
            schemaSpace = new DefaultSchemaSpace();
            if (errorHandler != null) {
                schemaSpace.setErrorHandler(new SchemaErrorHandler(errorHandler));
            }
            if (parentSchemaSpace != null) {
                schemaSpace.add(parentSchemaSpace);
                // The parent's schemas and its policies are both copied into the new space.
                SmSupport.copyPolicies(parentSchemaSpace, schemaSpace);
            }
            // Set after copying policies, so a CHECK_ERRORS value in the parent cannot turn error
            // checking back on.
            schemaSpace.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
        }

        public void endDocument() {
            schemaSpace = null; // resource recovery
        }

        /**
         * Provides a way of linking in a schemaspace to use as our parent schemaspace during
         * document processing.
         */
        public void setParentSchemaSpace(SmSchemaSpace parentSchemaSpace) {
            this.parentSchemaSpace = parentSchemaSpace;
        }

        /**
         * @see com.tibco.xml.channel.error.ErrorSupplier#setErrorHandler(org.xml.sax.ErrorHandler)
         */
        public void setErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            // Applied at once if a document is in progress; otherwise startDocument applies it to
            // the next space.
            if (schemaSpace != null) {
                schemaSpace.setErrorHandler(new SchemaErrorHandler(errorHandler));
            }
        }

    }

    public XMLValidatorFilterImplMk1(XMLReader parentReader) {
        // The no-argument constructor wires the chain first, so setParent installs objects that
        // are already connected.
        this();
        setParent(parentReader);
    }

    public XMLValidatorFilterImplMk1() {
        locationHintSupplier = new SAXLocationHintSupplier();
        namespaceConverter = new DefaultNamespaceConverter();

        // a system property selects the validator implementation
        if ("state".equals(System.getProperty("com.tibco.xml.validation.test.validator"))) {
            // The system property selects the validator class; with any other value, or none, the
            // default class is used. Both classes fit this field's type,
            // Validator_SAX_Remark_ExternalCache.
            remarkValidator = new SchemaValidatorContentHandler();
        } else {
            remarkValidator = new Validator_SAX_Remark_ExternalCache();
        }
        schemaSupplier = new DefaultSchemaSupplier();
        schemaSpaceBridge = new SchemaSpaceBridge();
        remarkToError = new XmlRemarkToError();
        errorToRemark = new ErrorToXmlRemark();
        // Wiring runs last, because it connects every final component assigned above.
        wireFilterChain();
    }

}
