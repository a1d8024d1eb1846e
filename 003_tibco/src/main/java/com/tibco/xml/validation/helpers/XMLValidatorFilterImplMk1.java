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
 * An XMLValidator that works as a SAX filter on a parent XMLReader,
 * routing the parsed events through location hint resolution and
 * schema validation.
 */
public class XMLValidatorFilterImplMk1 implements XMLValidator {

    /**
     * Constructs a filter on the given parent reader.
     */
    public XMLValidatorFilterImplMk1(XMLReader reader) {
        // Runs the no-argument constructor first, so every internal component exists and is wired
        // before the parent reader is pointed at them.
        this();
        setParent(reader);
    }

    /**
     * Constructs an empty filter with no parent.
     */
    public XMLValidatorFilterImplMk1() {
        // The system property selects the state driven validator core.
        String test = System.getProperty("com.tibco.xml.validation.test.validator");
        // The property is read once per instance, so changing it later does not affect filters
        // already built. Any value other than "state" selects the default core.
        if ("state".equals(test)) {
            this.validator = new XMLValidatorFilterImplMk1Core();
        } else {
            this.validator = new Validator_SAX_Remark_ExternalCache();
        }
        // Must run after the validator is chosen, since the wiring registers it with the
        // multicaster, the suppliers and the schema space handler.
        connectComponents();
    }

    /* (non-Javadoc)
     * @see XMLValidator#setPolicy(String, String)
     */
    public void setPolicy(String name, String value) {
        // Only the names tested below are accepted; any other name throws
        // IllegalArgumentException. Accepted values go into the property cache, which the schema
        // supplier and the location hint supplier read.
        if("com.tibco.xml.validation.SchemaMap.SOXSchemaPath".equals(name)) {
            propertyCache.putValue(name, value);
            } else
        if ("com.tibco.xml.validation.SchemaMap.SOXSchemaPath".equals(name)) {
            propertyCache.putValue("com.tibco.xml.validation.SchemaMap.SOXSchemaPath", value);
        } else
        if ("com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION".equals(name)) {
            propertyCache.putValue(name, value);
        } else
        if ("com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI".equals(name)) {
            propertyCache.putValue(name, value);
        } else
        if ("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING".equals(name)) {
            propertyCache.putValue(name, value);
        } else {
            throw new IllegalArgumentException("setPolicy(name="+name+")");
        }
    }

    /* (non-Javadoc)
     * @see XMLValidator#isPolicySet(String)
     */
    public boolean isPolicySet(String name){
        throw new UnsupportedOperationException ();
    }

    /* (non-Javadoc)
     * @see XMLValidator#setValidating(boolean)
     */
    public void setValidating(boolean validating) {
        throw new UnsupportedOperationException ();
    }

    /* (non-Javadoc)
     * @see XMLValidator#isValidating()
     */
    public boolean isValidating() {
        throw new UnsupportedOperationException ();
    }

    /* (non-Javadoc)
     * @see XMLValidator#setSchemaMap(SchemaMap)
     */
    public void setSchemaMap(SchemaMap schemaMap) {
        // A null map is stored but leaves the base schema space from any earlier map in place. Any
        // implementation other than SchemaMapImpl is rejected after it has been stored, since only
        // that class exposes a schema space.
        this.schemaMap = schemaMap;
        if (schemaMap != null) {
            if (schemaMap instanceof SchemaMapImpl) {
                schemaSpaceHandler.setBaseSchemaSpace(((SchemaMapImpl) schemaMap).getSchemaSpace());
            } else {
                throw new RuntimeException();
            }
        }
    }

    /* (non-Javadoc)
     * @see XMLValidator#getSchemaMap()
     */
    public SchemaMap getSchemaMap() {
        return schemaMap;
    }

    /**
     * @see XMLReader#getParent()
     */
    public XMLReader getParent() {
        return reader;
    }

    /**
     * @see XMLReader#setParent(XMLReader)
     */
    public void setParent(XMLReader parent) {
        // The parent's resolver, content handler and error handler are replaced by this filter's
        // internal components, and client handlers set on this filter are reached through those. A
        // null parent is stored unwired, and parse and the feature and property calls then throw.
        this.reader = parent;
        if (this.reader != null) {
            this.reader.setEntityResolver(this.locationHintSupplier);
            this.reader.setContentHandler(this.contentMulticaster);
            this.reader.setErrorHandler(this.errorToRemark);
        }
    }

    /**
     * @see XMLReader#parse(String systemId)
     */
    public void parse(String systemId) throws IOException, SAXException {
        // Events reach the validator only through the handlers installed by setParent, so the
        // parent must be set first.
        reader.parse (systemId);
    }
    
    /**
     * @see XMLReader#parse(InputSource)
     */
    public void parse(InputSource input) throws IOException, SAXException {
        reader.parse (input);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getContentHandler()
     */
    public ContentHandler getContentHandler() {
        return contentHandler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setContentHandler(org.xml.sax.ContentHandler)
     */
    public void setContentHandler(ContentHandler handler) {
        // The thing is a multicaster and can have multiple content handlers
        if (this.contentHandler != null) {
            // Only the most recent client handler stays registered. The location hint supplier and
            // validator added in connectComponents are never removed.
            contentMulticaster.removeContentHandler(this.contentHandler);
        }
        contentMulticaster.addContentHandler(handler);
        this.contentHandler = handler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getDTDHandler()
     */
    public DTDHandler getDTDHandler() {
        return dtdHandler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setDTDHandler(org.xml.sax.DTDHandler)
     */
    public void setDTDHandler(DTDHandler handler) {
        this.dtdHandler = handler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getEntityResolver()
     */
    public EntityResolver getEntityResolver() {
        return entityResolver;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setEntityResolver(org.xml.sax.EntityResolver)
     */
    public void setEntityResolver(EntityResolver resolver) {
        // The parent keeps the location hint supplier as its resolver. The client resolver is
        // handed on to the hint supplier and the schema supplier so both resolve through it.
        this.entityResolver = resolver;
        this.locationHintSupplier.setEntityResolver(resolver);
        this.schemaSupplier.setEntityResolver(resolver);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getErrorHandler()
     */
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    public void setErrorHandler(ErrorHandler handler) {
        // Reaches both the remark collector, which receives validation remarks, and the schema
        // space handler, which reports errors from schemas in the active space.
        errorHandler = handler;
        getRemarks().setErrorHandler(handler);
        schemaSpaceHandler.setErrorHandler(handler);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getFeature(java.lang.String)
     */
    public boolean getFeature(String name)
            throws SAXNotRecognizedException,
            SAXNotSupportedException {
        // Features and properties go straight to the parent, which must already be set.
        return reader.getFeature (name);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setFeature(java.lang.String, boolean)
     */
    public void setFeature(String name, boolean flag)
            throws SAXNotRecognizedException,
            SAXNotSupportedException {
        reader.setFeature (name, flag);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#getProperty(java.lang.String)
     */
    public Object getProperty(String id)
            throws SAXNotRecognizedException,
            SAXNotSupportedException {
        return reader.getProperty (id);
    }

    /* (non-Javadoc)
     * @see org.xml.sax.XMLReader#setProperty(java.lang.String, java.lang.Object)
     */
    public void setProperty(String id, Object value)
            throws SAXNotRecognizedException,
            SAXNotSupportedException {
        reader.setProperty (id, value);
    }

    /**
     * For any subclass that wants to observe errors as they are
     * produced.
     * @return A warehouse for the remarks produced by the Validator
     */
    protected XmlRemarkToError getRemarks() {
        // Called from the constructor through connectComponents, so an override runs before the
        // subclass's own fields are initialised.
        return remarks;
    }

    /**
     * Performs the plumbing between the various components.
     */
    private void connectComponents() {

        // Entry points
        contentMulticaster.addContentHandler(this.locationHintSupplier);
        // Client content handlers added through setContentHandler are registered after these two.
        contentMulticaster.addContentHandler(this.validator);

        // Errors
        this.schemaSupplier.setXmlRemarkHandler (validator);
        // Schema supplier and parser errors are fed into the validator, which passes them with its
        // own remarks on to the remark collector.
        this.errorToRemark.setXmlRemarkHandler (validator);
        this.validator.setXmlRemarkHandler (getRemarks());

        // Properties
        this.schemaSupplier.setPropertyProvider (propertyCache);
        this.locationHintSupplier.setPropertyProvider (propertyCache);

        // Location hint support: the events from the location hint
        // supplier go to the schema supplier and the namespace converter.
        this.locationHintSupplier.addLocationHintHandler(schemaSupplier);
        this.locationHintSupplier.addLocationHintHandler(namespaceConverter);

        // Schema Space linked to boundary notification
        this.validator.addDocumentBoundaryHandler (schemaSpaceHandler);

        // Schemas are resolved through the namespace converter, which
        // is backed by the schema space handler; that one falls back to
        // the native provider.
        this.schemaSupplier.setSchemaModelProvider (namespaceConverter);
        this.namespaceConverter.setSchemaModelProvider (schemaSpaceHandler);
        // Resolved schemas are handed on the same way
        this.schemaSupplier.setSchemaModelHandler (namespaceConverter);
        this.namespaceConverter.setSchemaModelHandler(schemaSpaceHandler);
        // Performing evaluation of the resolution
        this.validator.setSchemaModelProvider (namespaceConverter);
    }

    /**
     * Monitor the SAX events and report to the validator. Each event
     * goes to the locationHintSupplier and to the validator.
     */
    final private ContentMulticastHelper contentMulticaster = new ContentMulticastHelper();

    /**
     * Monitor the SAX events looking for location hints.
     */
    final private SAXLocationHintSupplier locationHintSupplier = new SAXLocationHintSupplier();

    /**
     * Handles the location hints and tries to resolve them into schemas.
     */
    final private DefaultSchemaSupplier schemaSupplier = new DefaultSchemaSupplier();

    /**
     * Keeps a schema space.
     */
    final private SchemaSpaceHandler schemaSpaceHandler = new SchemaSpaceHandler();

    /**
     * Keeps in synch the Namespace provider with the schema space.
     */
    final private DefaultNamespaceConverter namespaceConverter = new DefaultNamespaceConverter();

    /**
     * Keeps the values of policies as they are set.
     */
    final private DefaultPropertyCache propertyCache = new DefaultPropertyCache();

    /**
     * Accumulates the various events that can be reported.
     */
    final private XmlRemarkToError remarks = new XmlRemarkToError();

    /**
     * Helper used to convert SAX errors to Remarks.
     */
    final private ErrorToXmlRemark errorToRemark = new ErrorToXmlRemark();

    /**
     * Where all the validation is occuring.
     */
    private final Validator_SAX_Remark_ExternalCache validator;

    /**
     * The parent parser from which we expect to receive SAX events.
     */
    private XMLReader reader;

    /**
     * @see XMLReader#setContentHandler(ContentHandler)
     */
    private ContentHandler contentHandler;

    /**
     * @see XMLReader#setDTDHandler(DTDHandler)
     */
    private DTDHandler dtdHandler;

    /**
     * @see XMLReader#setEntityResolver(EntityResolver)
     */
    private EntityResolver entityResolver;

    /**
     * @see XMLReader#setErrorHandler(ErrorHandler)
     */
    private ErrorHandler errorHandler;

    /**
     * @see XMLValidator#setSchemaMap(SchemaMap)
     */
    private SchemaMap schemaMap;

    /**
     * Keeps a schema space.
     *
     * Passes the Document boundary events on - this involves
     * creating a new SchemaSpace every time through and adding the
     * base schema space to it.
     */
    class SchemaSpaceHandler implements
            DocumentBoundaryHandler,
            ErrorSupplier,
            SchemaModelHandler,
            SchemaModelProvider

    {

        /**
         * Construct
         */
        public SchemaSpaceHandler() {
            // An active space is made up front so lookups and puts made before the first
            // startDocument have somewhere to go.
            this.activeSchemaSpace = new DefaultSchemaSpace();
            this.activeSchemaSpace.setPolicy(
                    "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS",
                    "false");
        }

        /**
         * @see SchemaModelProvider#getSchema(String)
         */
        public SmSchema getSchema(String namespace) {
            // Provide the active one in preference to the fallback one
            SmSchema schema = this.activeSchemaSpace.get(namespace);
            // Schemas put into the active space for this document take precedence over the native
            // provider. The result is null when neither has the namespace.
            if (schema != null) {
                return schema;
            }
            schema = this.fallbackProvider.getSchema(namespace);
            // If we have found it then report it
            if (schema != null) {
                return schema;
            } else {
                // We report nothing
                return null;
            }
        }

        /**
         * @see SchemaModelHandler#putSchema(String, com.tibco.xml.schema.SmSchema)
         */
        public void putSchema(String namespace, SmSchema schema) {
            try {
                // SmException is rethrown unchecked with only its message; the original exception
                // is not kept as the cause.
                this.activeSchemaSpace.addXDR(schema, namespace);
            } catch (SmException e) {
                throw new RuntimeException (e.getMessage());
            }
        }

        /**
         * @see DocumentBoundaryHandler#startDocument()
         */
        public void startDocument() {
            // A fresh space per document keeps schemas loaded for one document out of the next,
            // and the base schemas are added again each time.
            this.activeSchemaSpace = new DefaultSchemaSpace();

            // The schema error wrapper is only installed once a client error handler has been set.
            if (this.errorHandler != null) {
                this.activeSchemaSpace.setErrorHandler(new SchemaErrorHandler(this.errorHandler));
            }

            if (this.schemaSpace != null) {
                // Add the base schemas
                this.activeSchemaSpace.add(this.schemaSpace);

                // Copy the policies from the base
                SmSupport.copyPolicies(this.schemaSpace, this.activeSchemaSpace);
            }

            // Set this last so that it overrides the copied policies.
            this.activeSchemaSpace.setPolicy(
                    "com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS",
                    "false");

        }

        /**
         * @see DocumentBoundaryHandler#endDocument()
         */
        public void endDocument() {
            // Between this and the next startDocument the active space is null, so getSchema and
            // putSchema must not be called then.
            this.activeSchemaSpace = null;
        }

        /**
         * Set the schema space that is added to the active one at the
         * start of each document.
         * @param baseSchemaSpace
         */
        public void setBaseSchemaSpace (SmSchemaSpace baseSchemaSpace){
            // Takes effect from the next startDocument; the space already active is not changed.
            this.schemaSpace = baseSchemaSpace;
        }

        /**
         * @see ErrorSupplier#setErrorHandler(ErrorHandler)
         */
        public void setErrorHandler(ErrorHandler errorHandler) {
            this.errorHandler = errorHandler;
            // Applies at once to the active space as well as to spaces created later.
            if (this.activeSchemaSpace != null) {
                this.activeSchemaSpace.setErrorHandler(new SchemaErrorHandler(this.errorHandler));
            }
        }

        /**
         * Base schema space added onto each active one.
         */
        private SmSchemaSpace schemaSpace;

        /**
         * Has each root and imported schema added onto it from the
         * base one.
         */
        private SmSchemaSpace activeSchemaSpace;

        /**
         * Used if the active schema space has no resolution for a namespace.
         */
        private SchemaModelProvider fallbackProvider = new NativeSchemaProvider();

        /**
         * To be notified of errors
         */
        private ErrorHandler errorHandler;
    }

}
