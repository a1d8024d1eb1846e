/*
 * Parses an InputSource into a schema model, choosing between a DTD path and an XML schema path
 * after buffering the input. The DTD path builds a MutableSchema through DTDParsing and, unless a
 * system property turns it off, walks it with NamespaceAssigner to assign namespaces from fixed
 * xmlns attributes. The XML path sets up the reader's error handler, entity resolver and namespace
 * feature, parses through SchemaParserContentHandler, and takes the finished schema back from the
 * driver; SOX schemas then have their references resolved. Afterwards every schema collected by
 * m_smHandler, and the root, is locked unless the factory is cache aware. The error handler,
 * schema error handler and policy map are shared state that consistentErrorChecking keeps in step.
 */
package com.tibco.xml.schema.parse;

import com.tibco.sax.BufferedInputSource;
import com.tibco.sax.ChainedEntityResolver;
import com.tibco.sax.SaxSupport;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.NewSchemaParser;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.dtd.parse.DTDParsing;
import com.tibco.xml.schema.parse.sox.SOXSchema;
import com.tibco.xml.validation.PrintWriterErrorHandler;
import com.tibco.xml.validation.SchemaMap;
import com.tibco.xml.validation.ValidationFactory;
import com.tibco.xml.validation.XMLValidator;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.channel.helpers.LocationHintMulticastHelper;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.impl.SchemaMapImpl;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.kernel.NativeSchemaProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Parses XML Schema and DTD documents into schema models.
 */
public class NewSchemaParserImpl extends SchemaContentDriver implements NewSchemaParser, SmParser {
    /**
     * The default provider is a DefaultSchemaCache, and m_smHandler below casts it to
     * SchemaModelHandler. Replacing the provider later does not rebuild m_smHandler.
     */
    protected SchemaModelProvider m_provider = new DefaultSchemaCache();

    /**
     * Collects the schemas reported during a parse; parseSchema clears it first and later iterates
     * it to lock each schema.
     */
    protected SchemaCollector m_smHandler
            = new SchemaCollector((SchemaModelHandler) m_provider);

    protected LocationHintMulticastHelper m_locationHints
            = new LocationHintMulticastHelper();

    /**
     * Same default that setErrorHandler restores when given null, so m_errorHandler stays non-null
     * through that setter.
     */
    protected ErrorHandler m_errorHandler
            = ErrorThrower.INSTANCE_EAT_WARNINGS;

    /**
     * Wraps the same handler as m_errorHandler; setErrorHandler replaces both together so locking
     * reports to the same place as parsing.
     */
    protected SchemaErrorHandler m_schemaErrorHandler
            = new SchemaErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);

    /**
     * One shared resolver for all instances; it is also chained with any resolver set through
     * setEntityResolver.
     */
    private static final DtdResolver dtdResolver = new DtdResolver();

    /**
     * Starts as the bundled DTD resolver alone, so the two XML Schema DTDs resolve even when no
     * resolver is set.
     */
    protected EntityResolver          m_resolver = dtdResolver;

    protected NamespaceEntityResolver m_namespaceResolver;

    protected SchemaParserContentHandler m_handler
            = new SchemaParserContentHandler();

    /**
     * Built once in the static block and shared by every parser made with the no-argument
     * constructor.
     */
    private static final SchemaMap schemaMap;

    /**
     * Raw map from policy type to policy value; isPolicySet is true only for the exact value
     * "true".
     */
    protected Map m_policies = new HashMap();

    static {
        // The map reads schemas through a DelegatingSchemaSpace over a NativeSchemaProvider, and
        // its errors are printed to System.err.
        schemaMap = new SchemaMapImpl(new DelegatingSchemaSpace(new NativeSchemaProvider()));
        schemaMap.setErrorHandler(new PrintWriterErrorHandler(System.err, false));
    }

    /**
     * Runs one XML schema parse without SOX resolution or locking; parseSchemaXML and parseSchema
     * build on it.
     */
    public SmSchema parseSchemaIncludes(InputSource target, String location)
            throws SAXException, IOException {
        SmSchema result = null;
        // A handler is required; with none the method fails before touching the reader.
        if (m_errorHandler != null) {
            getXMLReader().setErrorHandler(m_errorHandler);
        } else {
            throw new SAXException("No Errorhandler provided to the schema parser");
        }

        // Only a warning: parsing goes on, but relative includes and imports may not resolve
        // without a base system id.
        if (target.getSystemId() == null) {

            m_errorHandler.warning(new SAXParseException(
                    "No SystemId provided; relative locations may not work properly",
                    target.getPublicId(), null, -1, -1));
        }
        // With no resolver the reader keeps whatever resolver it already had.
        if (m_resolver != null) {
            getXMLReader().setEntityResolver(m_resolver);
        }
        // SchemaParserContentHandler relies on namespace processing, so the feature is turned on
        // if the reader has it off.
        if (!getXMLReader().getFeature("http://xml.org/sax/features/namespaces")) {
            // the content handler assumes namespace processing
            getXMLReader().setFeature("http://xml.org/sax/features/namespaces",
                true);
        }
        // The location argument is handed to the content handler as its namespace, and the system
        // id is copied so nested locations resolve against the document.
        m_handler.setNamespace(location);
        m_handler.m_systemId = target.getSystemId();
        setHandler(m_handler);
        getXMLReader().parse(target);
        // The schema is taken from the driver and then cleared, so the driver does not keep a
        // reference to it after this call returns.
        result = getSchema();
        setSchema(null); // release the parsed schema
        return result;
    }

    // SOX schemas need their references resolved once parsing is complete
    public SmSchema parseSchemaXML(InputSource target, String location) throws SAXException, IOException {
        // Returns the same result as parseSchemaIncludes, with SOX schemas resolved once the whole
        // document has been read.
        SmSchema result = parseSchemaIncludes(target,location);
        if (result instanceof SOXSchema) {
            SOXSchema soxSchema = (SOXSchema)result;
            soxSchema.doEndResolve(m_errorHandler, target.getPublicId(),target.getSystemId());
        }
        return result;
    }

    /*
     * @see com.tibco.xml.schema.SmParser#parseSchema(org.xml.sax.InputSource,
     *      java.lang.String)
     */
    @Override
    public SmSchema parseSchema(InputSource target, String location)
            throws SAXException, IOException {
        // Uses the component factory the driver already holds; the three-argument form then sets
        // it again.
        return parseSchema(target, location, m_componentFactory);
    }

    /*
     * @see com.tibco.xml.schema.NewSchemaParser#parseSchema(org.xml.sax.InputSource,
     *      java.lang.String, com.tibco.xml.schema.build.MutableComponentFactory)
     */
    @Override
    public SmSchema parseSchema(InputSource target, String location,
            MutableComponentFactory factory) throws SAXException, IOException {
        MutableSchema result;
        // Only a null provider is rejected; this can happen after setSchemaModelProvider(null).
        if (m_provider == null) {
            throw new RuntimeException (
                    "must set SchemaModelProvider before calling parseSchema");
        }

        // The factory is set before any parse so both the DTD and XML paths build components with
        // it.
        setComponentFactory(factory);

        // Clearing first means the lock loop below sees only schemas from this parse, not from
        // earlier calls.
        m_smHandler.clearSchemas();
        // Buffering lets isDTDInputSource inspect the start of the input while the same bytes stay
        // readable for the parse that follows.
        BufferedInputSource bufferedTarget = new BufferedInputSource(target);

        if (SaxSupport.isDTDInputSource(bufferedTarget)) {

            result = (MutableSchema) DTDParsing.parseDTD(bufferedTarget, m_errorHandler,
                    m_resolver, factory);

            // Namespace assignment runs unless the system property is exactly "true"; any other
            // value or no value keeps it on.
            if (!"true".equals(System
                    .getProperty("com.tibco.xml.schema.parse.No-DTD-Namespaces"))) {
                try {
                    // An SmException from the walk is wrapped in a SAXException so callers see
                    // only SAX and IO exceptions.
                    result.accept(new NamespaceAssigner());
                }
                catch (SmException e) {
                    throw new SAXException(e);
                }
            }


        } else {
        	// Every input that is not detected as a DTD takes the XML schema path, including SOX
        	// schemas.
        	result = (MutableSchema) parseSchemaXML(bufferedTarget, location);
        }

        // Lock all schemas to indicate that the schemas is ready to be used.
        if (factory == null || (factory instanceof MutableComponentFactoryTNS
                && !((MutableComponentFactoryTNS)factory).isTargetNamespaceCacheAware())) {
        	// Locking happens only for a null factory or a TNS factory that is not cache aware;
        	// any other non-null factory gets its schemas back unlocked.
        	try {
	            // Each collected schema is locked before the root, and the loop stops at the first
	            // one that throws.
	            for (Iterator i = m_smHandler.iterateSchemas(); i.hasNext();) {
	                MutableSchema schema = (MutableSchema) i.next();
	                schema.lock(m_schemaErrorHandler);
	            }
	            // The root is locked even when it was not among the collected schemas, as on the
	            // DTD path.
	            result.lock(m_schemaErrorHandler); // always do the root too
			} catch (SmException se) {
			    // The underlying culprit is preferred as the cause; when there is none the
			    // SmException itself is wrapped.
			    Exception e = se.getCulprit();
                if (e == null) {
                    e = se;
                }
                throw new SAXException (e);
			}
        }

        return result;
    }

    /*
     * @see com.tibco.xml.schema.SmParser#setSchemaModelProvider(com.tibco.xml.schema.channel.SchemaModelProvider)
     */
    @Override
    public void setSchemaModelProvider(SchemaModelProvider provider) {
        // Only the provider changes; m_smHandler still wraps whatever handler it was built with.
        m_provider = provider;
    }

    @Override
    public void setSchemaModelHandler(SchemaModelHandler provider) {
        // An existing SchemaCollector is used as is; any other handler is wrapped so schemas can
        // still be collected and locked.
        if (provider instanceof SchemaCollector) {
            m_smHandler = (SchemaCollector) provider;
        } else {
            m_smHandler = new SchemaCollector(provider);
        }
    }

    /*
     * @see com.tibco.xml.schema.SmParser#setErrorHandler(org.xml.sax.ErrorHandler)
     */
    @Override
    public void setErrorHandler(ErrorHandler errorHandler) {
        // Null resets both handlers to the default instead of leaving parseSchemaIncludes without
        // a handler.
        if (errorHandler != null) {
            m_errorHandler = errorHandler;
            m_schemaErrorHandler = new SchemaErrorHandler(errorHandler);
        } else {
            m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
            m_schemaErrorHandler = new SchemaErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        }
        // A fresh SchemaErrorHandler starts without the policy setting, so constraint checking
        // must be applied again here.
        consistentErrorChecking();
    }

    /*
     * @see com.tibco.xml.schema.SmParser#setEntityResolver(org.xml.sax.EntityResolver)
     */
    @Override
    public void setEntityResolver(EntityResolver resolver) {
        // The given resolver is always chained with the bundled DTD resolver, so the two XML
        // Schema DTDs stay resolvable whatever the caller supplies.
        m_resolver = new ChainedEntityResolver(resolver, dtdResolver);
    }

    /*
     * @see com.tibco.xml.schema.SmParser#setNamespaceEntityResolver(com.tibco.xml.schema.NamespaceEntityResolver)
     */
    @Override
    public void setNamespaceEntityResolver(NamespaceEntityResolver resolver) {
        m_namespaceResolver = resolver;
    }

    /**
     * Parses through a non-validating XMLValidator tied to the shared schema map; if creating it
     * throws, the exception is printed and init is not run.
     */
    public NewSchemaParserImpl() {
        XMLValidator validator;
        try {
            validator = ValidationFactory.createValidator(SaxSupport
                    .getXMLReader());
            validator.setSchemaMap(schemaMap);
            validator.setValidating(false);
            // The validator is passed as the XMLReader, so reading goes through it.
            init(validator);
        } catch (SAXException e) {
            // what can we do?
            System.err.println(e);
        }
    }

    /**
     * Uses the caller's reader directly, without the shared schema map.
     */
    public NewSchemaParserImpl(XMLReader xmlreader) {
        init(xmlreader);
    }

    /**
     * Runs from both constructors: it links the content handler back to this driver and sets the
     * default checking policy.
     */
    @Override
    protected void init(XMLReader xmlreader) {
        super.init(xmlreader);
        m_handler.setDriver(this);
        // Setting this policy also calls consistentErrorChecking, so a new parser starts with
        // constraint checking off.
        setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING",
                "NO_EXTENDED_CHECKS");

    }

    @Override
    public SchemaModelProvider getSchemaModelProvider() {
        return m_provider;
    }

    @Override
    public SchemaModelHandler getSchemaModelHandler() {
        return m_smHandler;
    }

    /*
     * @see com.tibco.xml.schema.SmParser#addLocationHintHandler(com.tibco.xml.validation.channel.LocationHintHandler)
     */
    @Override
    public void addLocationHintHandler(LocationHintHandler locationHintHandler) {
        m_locationHints.addLocationHintHandler(locationHintHandler);
    }

    /*
     * @see com.tibco.xml.schema.SmParser#removeLocationHintHandler(com.tibco.xml.validation.channel.LocationHintHandler)
     */
    @Override
    public void removeLocationHintHandler(LocationHintHandler locationHintHandler) {
        m_locationHints.removeLocationHintHandler(locationHintHandler);
    }

    /*
     * @see com.tibco.xml.schema.SmParser#getLocationHintHandlerCount()
     */
    @Override
    public int getLocationHintHandlerCount() {
        return m_locationHints.getLocationHintHandlerCount();
    }

    /*
     * @see com.tibco.xml.schema.SmParser#getLocationHintHandler()
     */
    @Override
    public LocationHintHandler getLocationHintHandler() {
        return m_locationHints;
    }

    /*
     * @see com.tibco.xml.schema.SmParser#getNamespaceEntityResolver()
     */
    @Override
    public NamespaceEntityResolver getNamespaceEntityResolver() {
        return m_namespaceResolver;
    }

    /*
     * @see com.tibco.xml.schema.SmParser#setPolicy(java.lang.String,
     *      java.lang.String)
     */
    @Override
    public void setPolicy(String type, String policy) {
        // Any policy change rechecks constraint checking, since the error-checking policy may have
        // been the one set.
        m_policies.put(type, policy);
        consistentErrorChecking();
    }

    /*
     * @see com.tibco.xml.schema.SmParser#isPolicySet(java.lang.String)
     */
    @Override
    public boolean isPolicySet(String type) {
        // A policy with any value other than exactly "true", or no value, counts as not set.
        return "true".equals(m_policies.get(type));
    }

    /*
     * @see com.tibco.xml.schema.SmParser#getPolicyValue(java.lang.String)
     */
    @Override
    public String getPolicyValue(String type) {
        return (String) m_policies.get(type);
    }

    @Override
    public SmSchema parse(InputSource source, SmSchemaSpace schemaSpace, String location)
            throws SAXException, SmException {
        // The schema-space parse methods are not supported; callers must use parseSchema.
        throw new UnsupportedOperationException("old SmParser method");
    }

    @Override
    public SmSchema parse(InputSource source, SmSchemaSpace schemaSpace, String location,
            MutableComponentFactory factory) throws SAXException, SmException {
        throw new UnsupportedOperationException("old SmParser method");
    }

    /**
     * Constraint checking is on only when the error-checking policy is exactly
     * FULL_CONSTRAINT_CHECKS; the default NO_EXTENDED_CHECKS and any other value turn it off.
     */
    protected void consistentErrorChecking() {
        m_schemaErrorHandler
                .setConstraintChecking("FULL_CONSTRAINT_CHECKS"
                        .equals(getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING")));
    }

    /**
     * Assigns namespaces to elements from fixed "xmlns" attribute
     * declarations and qualifies "xml:" attributes.
     */
    static class NamespaceAssigner extends SmVisitor.Default {
        /**
         * Entry point for elements reached through the schema's accept call; nested elements are
         * handled by assignNamespace.
         */
        @Override
        public void visitElement(SmElement element) throws SmException {

            // An element with a namespace, including one set by an earlier assignNamespace pass,
            // is left alone along with its content.
            if (element.getNamespace() != null) {
                return; // Already assigned.
            }
            SmType type = element.getType();
            // xml: attributes are qualified even when no fixed xmlns is found.
            qualifyXmlAttributes(type.getAttributeModel());
            String fixedNamespace = findFixedNamespace(type.getAttributeModel());
            // Without a fixed xmlns the element and its content are left unassigned here. A fixed
            // empty value means no namespace, so it becomes null before being set.
            if (fixedNamespace != null) {
                if (fixedNamespace.length() == 0) {
                    fixedNamespace = null;
                }
                ((MutableElement) element).setNamespace(fixedNamespace);
                assignNamespace(type.getContentModel(), fixedNamespace);
            }
        }

        /**
         * Walks a content model, giving each unassigned element the nearest enclosing fixed xmlns
         * value.
         */
        private void assignNamespace(SmParticleTerm particle,
                String defaultNamespace) throws SmException {

            if (particle == null) {
                return;
            }
            if (particle instanceof SmElement) {
                SmElement element = (SmElement) particle;
                tryVisit(element);
                // An element that already has a namespace keeps it, and its content is not walked
                // again from here.
                if (element.getNamespace() != null) {
                    return; // Already assigned.
                }
                MutableElement mutableElement = (MutableElement) element;
                SmType type = element.getType();
                qualifyXmlAttributes(type.getAttributeModel());
                String newNamespace = findFixedNamespace(type
                        .getAttributeModel());
                // A child's own fixed xmlns overrides the inherited one for it and its
                // descendants: with parent "urn:a" and child "urn:b", the child and its content
                // get "urn:b", while a child without xmlns gets "urn:a". An empty fixed value is
                // set as is here, unlike in visitElement.
                if (newNamespace != null) {
                    defaultNamespace = newNamespace;
                }
                mutableElement.setNamespace(defaultNamespace);
                assignNamespace(type.getContentModel(), defaultNamespace);

            } else if (particle instanceof SmModelGroup) {
                // Model groups are transparent: each particle's term is walked with the same
                // inherited namespace.
                for (Iterator i = ((SmModelGroup) particle).getParticles(); i
                        .hasNext();) {

                    assignNamespace(((SmParticle) i.next()).getTerm(),
                            defaultNamespace);
                }
            }
        }

        /**
         * Gets namespace, if any, from fixed "xmlns" attributes.
         */
        private static String findFixedNamespace(
                SmAttributeGroup attributeGroup) {

            // A type without an attribute model has no fixed namespace.
            if (attributeGroup == null) {
                return null;
            }
            String result = null;
            for (Iterator i = attributeGroup.getParticles(); i.hasNext();) {
                SmAttribute attribute = (SmAttribute) ((SmParticle) i.next())
                        .getTerm();
                // Only an attribute named exactly "xmlns" with a fixed value counts, and the first
                // match wins.
                if (attribute.getFixedValue() != null
                        && attribute.getName().equals("xmlns")) {

                    result = attribute.getFixedValue();
                    break;
                }
            }
            return result;
        }

        private static void qualifyXmlAttributes(SmAttributeGroup attributeGroup) {
            if (attributeGroup == null) {
                return;
            }
            for (Iterator i = attributeGroup.getParticles(); i.hasNext();) {
                SmAttribute attribute = (SmAttribute) ((SmParticle) i.next())
                        .getTerm();
                String name = attribute.getName();
                // For example, an unqualified "xml:lang" gets the expanded name with the XML
                // namespace and local name "lang"; attributes that already have a namespace are
                // skipped.
                if (name.startsWith("xml:")
                    && attribute.getNamespace() == null) {
                    ((MutableAttribute) attribute).setExpandedName(
                        ExpandedName.makeName("http://www.w3.org/XML/1998/namespace",
                                    name.substring("xml:".length())));

                }
            }
        }
    }

    // Resolves the XML Schema DTDs from bundled resources.
    private static class DtdResolver implements EntityResolver {
        /**
         * Each public DTD system id is paired with a bundled classpath resource.
         */
        private static final String XMLSCHEMA_DTD_URL = "http://www.w3.org/2001/XMLSchema.dtd";

        private static final String XMLSCHEMA_DTD_RESOURCE = "com/tibco/xml/rsc/XMLSchema.dtd.property";

        private static final String DATATYPES_DTD_URL = "http://www.w3.org/2001/datatypes.dtd";

        private static final String DATATYPES_DTD_RESOURCE = "com/tibco/xml/rsc/datatypes.dtd.property";

        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            String resource;
            // Only exact system id matches are handled; everything else falls through to null.
            if (XMLSCHEMA_DTD_URL.equals(systemId)) {
                resource = XMLSCHEMA_DTD_RESOURCE;
            } else if (DATATYPES_DTD_URL.equals(systemId)) {
                resource = DATATYPES_DTD_RESOURCE;
            } else {
                resource = null;
            }

            if (resource != null) {
                // A null class loader means loading through the system class loader.
                ClassLoader loader = getClass().getClassLoader();

                InputStream stream;
                if (loader == null) {
                    stream = ClassLoader.getSystemResourceAsStream(resource);
                } else {
                    stream = loader.getResourceAsStream(resource);
                }

                if (stream != null) {
                    InputSource inputsource = new InputSource(stream);
                    inputsource.setSystemId(systemId);

                    return inputsource;
                } else {
                    // A matched id whose resource cannot be found is an error, not a fallback; the
                    // message names XMLSchema.dtd for both ids.
                    throw new RuntimeException(
                            "couldn't load XMLSchema.dtd resource");
                }
            }

            // always fall back to null here
            // so that other entity resolvers in a chain
            // can resolve this
            return null;
        }
    }
}
