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
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Schema parser for XML schemas and DTDs that also implements the
 * {@link SmParser} interface.
 */
public class NewSchemaParserImpl extends SchemaContentDriver implements NewSchemaParser, SmParser {

    protected SchemaModelProvider  m_provider  = new DefaultSchemaCache();
    /**
     * The collector wraps the initial provider cast to a handler. Later calls to
     * setSchemaModelProvider do not rewire it.
     */
    protected SchemaCollector m_smHandler = new SchemaCollector((SchemaModelHandler)m_provider);
    protected LocationHintMulticastHelper m_locationHints = new LocationHintMulticastHelper();

    /**
     * m_errorHandler and m_schemaErrorHandler must wrap the same handler; setErrorHandler keeps
     * them in step.
     */
    protected ErrorHandler              m_errorHandler          = ErrorThrower.INSTANCE_EAT_WARNINGS;
    protected SchemaErrorHandler        m_schemaErrorHandler    = new SchemaErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
    private static final DtdEntityResolver DTD_ENTITY_RESOLVER       = new DtdEntityResolver();
    /**
     * setEntityResolver passes the caller's resolver together with this one to a
     * ChainedEntityResolver, so the bundled DTDs stay reachable.
     */
    protected EntityResolver            m_resolver = DTD_ENTITY_RESOLVER;
    protected NamespaceEntityResolver   m_namespaceResolver;
    protected SchemaParserContentHandler m_handler =  new SchemaParserContentHandler();

    /**
     * This map is shared by every instance built with the no-argument constructor. Its errors go
     * to System.err.
     */
    private static final SchemaMap SCHEMA_MAP;
    static {
        SCHEMA_MAP = new SchemaMapImpl(new ProviderSchemaSpace(new NativeSchemaProvider()));
        SCHEMA_MAP.setErrorHandler(new PrintWriterErrorHandler(System.err, false));
    }
    protected Map                       m_policies = new HashMap();


/*******************************************************************************
 * NewSchemaParser specific methods
 *******************************************************************************/

    /**
     * Parses an XML schema without resolving it at the end.
     *
     * @param  source the SAX <CODE>InputSource</CODE> to load the XML schema from.
     * @param   namespace the namespace that this schema applies to, or
     *          null if the schema applies to no namespace.
     * @return  the SmSchema representing the XML schema.
     * @throws org.xml.sax.SAXException on SAX parsing errors.
     * @throws java.io.IOException if the specified InputSource could not be opened.
     * @see org.xml.sax.InputSource
     */
    public SmSchema parseSchemaIncludes(InputSource source, String namespace)
        throws SAXException, IOException
    {
        SmSchema schema = null;

        // setErrorHandler replaces null with the default thrower, so this throw is reached only if
        // m_errorHandler is assigned null directly.
        if (m_errorHandler != null) {
            getXMLReader().setErrorHandler(m_errorHandler);

            // A missing system id is only a warning, which the default handler discards.
            if (source.getSystemId() == null) {
                m_errorHandler.warning(
                    new SAXParseException ("No SystemId provided; relative locations may not work properly", source.getPublicId(), null, -1, -1));
            }
        } else {
            throw new SAXException ("No Errorhandler provided to the schema parser");
        }
        if (m_resolver != null) {
            getXMLReader().setEntityResolver(m_resolver);
        }

        // The driver matches elements by local name, which SAX delivers only with namespace
        // processing on. The feature is set only when it is currently off.
        if (!getXMLReader().getFeature("http://xml.org/sax/features/namespaces"))
             getXMLReader().setFeature("http://xml.org/sax/features/namespaces", true);

        // Both values are stored on the shared handler and overwritten by every call.
        m_handler.setNamespace(namespace);
        m_handler.m_systemId = source.getSystemId();

        setHandler(m_handler);
        getXMLReader().parse(source);

        // The schema is cleared after reading it, so a later parse cannot return this one by
        // mistake.
        schema = getSchema();
        setSchema(null);
        return schema;
    }

    /**
     * Parses an XML schema and, for SOX schemas, resolves it at the end.
     *
     * @param   source the SAX <CODE>InputSource</CODE> to load the XML schema from.
     * @param   namespace the namespace that this schema applies to, or
     *          null if the schema applies to no namespace.
     * @return  the SmSchema representing the XML schema.
     * @throws org.xml.sax.SAXException on SAX parsing errors.
     * @throws java.io.IOException if the specified InputSource could not be opened.
     * @see org.xml.sax.InputSource
     */
    public SmSchema parseSchemaXML(InputSource source, String namespace)
            throws SAXException, IOException {
        // Only SOXSchema results get the end-resolve pass. Other schemas are returned as parsed.
        final SmSchema schema = parseSchemaIncludes(source, namespace);
        if (schema instanceof SOXSchema) {
            ((SOXSchema)schema).doEndResolve(m_errorHandler, source.getPublicId(), source.getSystemId());
        }
        return schema;
    }

    /**
     * Parse an XML schema from an input source. This method accepts both XML schemas (in the form
     * of &lt;xs:schema&gt; XML) and DTDs, whereby the latter are converted to an equivalent schema
     * structure.
     *
     * @param  source the SAX <CODE>InputSource</CODE> to load the XML schema from.
     * @param   namespace the namespace that this schema applies to, or null if the schema applies
     *   to no namespace.
     * @return  the SmSchema representing the XML schema.
     * @throws org.xml.sax.SAXException on SAX parsing error.
     * @throws java.io.IOException if the specified InputSource could not be opened.
     * @see org.xml.sax.InputSource
     */
    public SmSchema parseSchema (InputSource source, String namespace) throws SAXException, IOException
    {
        // m_componentFactory is never null, because setComponentFactory substitutes the default
        // factory.
        return parseSchema(source, namespace, m_componentFactory);
    }


    /**
     * Parse an XML schema from an input source. This method accepts both XML schemas (in the form
     * of &lt;xs:schema&gt; XML) and DTDs, whereby the latter are converted to an equivalent schema
     * structure.
     *
     * @param  source the SAX <CODE>InputSource</CODE> to load the XML schema from.
     * @param   namespace the namespace that this schema applies to, or null if the schema applies
     *   to no namespace.
     * @param   componentFactory the MutableComponentFactory for creating the SmSchema components.  If
     *   this is null then DefaultComponentFactory.getInstance() will be used.
     * @return  the SmSchema representing the XML schema.
     * @throws org.xml.sax.SAXException on SAX parsing error.
     * @throws java.io.IOException if the specified InputSource could not be opened.
     * @see org.xml.sax.InputSource
     */
    public SmSchema parseSchema (InputSource source, String namespace, MutableComponentFactory componentFactory) throws SAXException, IOException
    {

        if (m_provider == null) {
            throw new RuntimeException("must set SchemaModelProvider before calling parseSchema");
        }

        // This also decides design-time mode, which installs the lexical handler, so it must run
        // before parsing. A null factory becomes the default factory.
        setComponentFactory(componentFactory);
        // The collector is cleared so the lock loop below sees only schemas gathered during this
        // parse.
        m_smHandler.clear();

        // The source is wrapped so it can be inspected for DTD content and then still be parsed by
        // whichever branch is chosen.
        BufferedInputSource buffered = new BufferedInputSource((InputSource)source);
        MutableSchema schema;
        if (SaxSupport.isDTDInputSource(buffered)) {
            schema = (MutableSchema)DTDParsing.parseDTD(buffered, m_errorHandler, m_resolver, componentFactory);
            // Namespace assignment is skipped only when this system property equals exactly
            // "true".
            if(!"true".equals(System.getProperty("com.tibco.xml.schema.parse.No-DTD-Namespaces"))){
                try{
                    // Assign namespaces from fixed xmlns attributes declared in the DTD
                    schema.accept(new NamespaceAssigningVisitor());
                } catch(SmException e){
                    throw new SAXException(e);
                }
            }
        } else {
            schema = (MutableSchema)parseSchemaXML(buffered, namespace);
        }

        // Assumption MutableComponentFactoryTNS is not a cache
        // TNSCache can be bypassed if the factory is TNSCache aware
        if (componentFactory == null || 
        		componentFactory instanceof MutableComponentFactoryTNS &&
        		   !((MutableComponentFactoryTNS)componentFactory).isTargetNamespaceCacheAware()) {
            try {
                // Every collected schema is locked before the top-level one. The first SmException
                // stops the loop.
                for (Iterator i = m_smHandler.schemaIterator(); i.hasNext();) {
                    MutableSchema thisSchema = (MutableSchema) i.next();
                    thisSchema.lock(m_schemaErrorHandler);
                }
                // Lock the top-level schema too.
                schema.lock(m_schemaErrorHandler);
            } catch (SmException e) {
                // The culprit is rethrown so the caller sees the underlying cause. The SmException
                // itself is used when there is none.
                Exception j = e.getCulprit();
                if (j == null) j = e;
                throw new SAXException(j);
            }
        }
        return schema;
    }

    public void setSchemaModelProvider(SchemaModelProvider provider) {
        this.m_provider = provider;
    }

    public void setSchemaModelHandler(SchemaModelHandler handler) {
        // An existing collector is used as is, and any other handler is wrapped. m_provider is not
        // changed.
        if (handler instanceof SchemaCollector) {
            m_smHandler = (SchemaCollector)handler;
        } else {
            m_smHandler = new SchemaCollector(handler);
        }
    }

    /**
     * Set the error handler for XML and schema validation warnings and errors.
     * If <CODE>errorHandler</CODE> is null then an {@link ErrorThrower} instance
     * will be used which throws exceptions for schema errors and eats warnings.
     */
    public void setErrorHandler (ErrorHandler errorHandler) {
        if (errorHandler != null) {
            m_errorHandler = errorHandler;
            m_schemaErrorHandler = new SchemaErrorHandler(m_errorHandler);
        } else {
            m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
            m_schemaErrorHandler = new SchemaErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        }
        // This reapplies the current checking policy to the newly created SchemaErrorHandler.
        consistentErrorChecking();
    }

    public void setEntityResolver(EntityResolver resolver) {
        m_resolver = new ChainedEntityResolver(resolver, DTD_ENTITY_RESOLVER);
    }

    public void setNamespaceEntityResolver(NamespaceEntityResolver resolver) {
        m_namespaceResolver = resolver;
    }

    // Constructors.


    /**
     * This constructs an instance using a non-validating validator around the
     * default SAX XMLReader (from SaxSupport.getXMLReader()).
     */
    public NewSchemaParserImpl() {
        try {
            XMLValidator v = ValidationFactory.createValidator(SaxSupport.getXMLReader());
            v.setSchemaMap(SCHEMA_MAP);
            v.setValidating(false);
            init(v);
        } catch (SAXException e) {
            System.err.println(e);
        }
    }

    public NewSchemaParserImpl(XMLReader xmlReader)  {
        init(xmlReader);
    }

    /**
     * Initialises this instance of the parser - Not to be used by outside callers
     */
    protected void init(XMLReader xmlReader) {
        super.init(xmlReader);
        m_handler.setDriver(this);
        // The default policy turns extended constraint checking off. setPolicy also runs
        // consistentErrorChecking.
        setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING", "NO_EXTENDED_CHECKS");
    }


    public SchemaModelProvider getSchemaModelProvider() {
        return m_provider;
    }

    public SchemaModelHandler getSchemaModelHandler() {
        return m_smHandler;
    }


    public void addLocationHintHandler(LocationHintHandler handler) {
        m_locationHints.addLocationHintHandler(handler);
    }
    public void removeLocationHintHandler(LocationHintHandler handler) {
        m_locationHints.removeLocationHintHandler(handler);
    }

    public int getLocationHintHandlerCount() {
        return m_locationHints.getLocationHintHandlerCount();
    }

    public LocationHintHandler getLocationHintHandler() {
        return m_locationHints;
    }

    public NamespaceEntityResolver getNamespaceEntityResolver() {
        return m_namespaceResolver;
    }

/*******************************************************************************
 * SmParser specific methods
 *******************************************************************************/

    public SmSchema parse(InputSource in, SmSchemaSpace schemaSpace, String namespace)
            throws SAXException, SmException {
        throw new UnsupportedOperationException("old SmParser method");
    }

    public SmSchema parse(InputSource in, SmSchemaSpace schemaSpace, String namespace, MutableComponentFactory componentFactory)
            throws SAXException, SmException {
        throw new UnsupportedOperationException("old SmParser method");
    }

    /**
     * Sets the policy for DTD / Schema parsing.
     *
     * To set a given policy, a key/value pair should be passed in.
     *
     * @param key The specific policy to set.
     * @param value The value that the policy should be set to.
     */
    public void setPolicy(String key, String value) {
        m_policies.put(key, value);
        // Error checking is re-evaluated on every key, not only the checking key.
        consistentErrorChecking();
    }

    /**
     * Checks whether a policy value has been explicitely set to "true".
     */
    public boolean isPolicySet(String key) {
        String val = (String) m_policies.get(key);
        // Only the exact string "true" counts. "TRUE" or an unset key gives false.
        return "true".equals(val);
    }


    /**
     * Returns the value for a given policy key
     */
    public String getPolicyValue(String key) {
        return (String) m_policies.get(key);
    }

    /**
     * Deals with cross-constraints for the error checking policy
     */
    protected void consistentErrorChecking() {
        // Only exactly "FULL_CONSTRAINT_CHECKS" enables checking. Null, the default
        // "NO_EXTENDED_CHECKS" or any other value disables it.
        boolean isFullConstraintChecking = "FULL_CONSTRAINT_CHECKS".equals(getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));
        // constraint checking on the schema only for full constraint checks
        m_schemaErrorHandler.setConstraintChecking(isFullConstraintChecking);
    }

    /**
     * For DTD-derived schemas, this gives unnamespaced elements the namespace of a fixed xmlns
     * attribute on their type and pushes it down the content model.
     */
    static class NamespaceAssigningVisitor extends SmVisitor.Default{
        private final Set m_noNamespace = new HashSet();

        public void visitElement(SmElement elem) throws SmException {

           // Elements that already have a namespace are left as they are. Elements reached a
           // second time through a content model are therefore not reassigned.
           if(elem.getNamespace() != null)
              return;

           final SmType type = elem.getType();
           expandXmlPrefixedAttributes(type.getAttributeModel());
           String namespace = findXmlnsDefault(type.getAttributeModel());
           // A fixed xmlns of "" means no namespace, so it is stored as null. The content model is
           // walked only when some xmlns default was found.
           if(namespace != null) {
              if(namespace.length() == 0) {
                 namespace = null;
                 if(!m_noNamespace.add(elem))
                    return;
              }
              ((MutableElement)elem).setNamespace(namespace);
              assignNamespace(type.getContentModel(), namespace);
           }
        }

        private void assignNamespace(final SmParticleTerm content, String namespace) throws SmException {
           if(content == null) {
              return;
           }
           if(content instanceof SmElement) {
              // Visiting the nested element first lets its own fixed xmlns take effect. If that
              // gave it a namespace, its subtree was already handled there and the inherited
              // namespace is not applied.
              tryVisit(content);
              if(((SmElement)content).getNamespace() != null)
                 return;
              final MutableElement elem = (MutableElement)content;
              final SmType type = elem.getType();
              expandXmlPrefixedAttributes(type.getAttributeModel());
              final String shadowedNamespace = findXmlnsDefault(type.getAttributeModel());
              if(shadowedNamespace != null) {
                 namespace = shadowedNamespace;
              }
              if((namespace == null || namespace.length() == 0) && !m_noNamespace.add(elem))
                 return;
              elem.setNamespace(namespace);
              assignNamespace(type.getContentModel(), namespace);
           } else if (content instanceof SmModelGroup){
              // Model groups are walked particle by particle. Other term kinds are ignored.
              final Iterator particles = ((SmModelGroup)content).getParticles();
               while(particles.hasNext()){
                 assignNamespace(((SmParticle)particles.next()).getTerm(), namespace);
              }
           }
        }

        /**
         * The first fixed attribute named exactly "xmlns" wins. This returns null when there is
         * none and "" for xmlns="".
         */
        private static String findXmlnsDefault(SmAttributeGroup attributes) {
           if(attributes == null) {
              return null;
           }
           String namespace = null;
           final Iterator particles = attributes.getParticles();
           while(particles.hasNext()) {
              final SmAttribute attr = (SmAttribute)((SmParticle)particles.next()).getTerm();
              if(attr.getFixedValue() != null) {
                 if(attr.getName().equals("xmlns")) {
                    namespace = attr.getFixedValue();
                    break;
                 }
              }
           }
           return namespace;
        }

        private static void expandXmlPrefixedAttributes(SmAttributeGroup attributes) {
           if(attributes == null) {
              return;
           }
           final Iterator particles = attributes.getParticles();
           while(particles.hasNext()) {
              final SmAttribute attr = (SmAttribute)((SmParticle)particles.next()).getTerm();
              final String name = attr.getName();
              // Example: an attribute named "xml:space" with no namespace becomes local name
              // "space" in the XML namespace.
              if(name.startsWith("xml:") && attr.getNamespace() == null) {
                 ((MutableAttribute)attr).setExpandedName(ExpandedName.makeName(
                    "http://www.w3.org/XML/1998/namespace", name.substring("xml:".length())));
              }
           }
        }
    }

    /**
     * Serves the two W3C schema DTDs from the classpath. Any other id returns null, which tells
     * SAX to use default resolution.
     */
    private static class DtdEntityResolver implements EntityResolver {
        private static final String XMLSCHEMA_DTD_URL = "http://www.w3.org/2001/XMLSchema.dtd";
        private static final String XMLSCHEMA_DTD_RESOURCE = "com/tibco/xml/rsc/XMLSchema.dtd.property";
        private static final String DATATYPES_DTD_URL = "http://www.w3.org/2001/datatypes.dtd";
        private static final String DATATYPES_DTD_RESOURCE = "com/tibco/xml/rsc/datatypes.dtd.property";

        public InputSource resolveEntity(String publicId, String systemId) {
            String resource = null;

            if (XMLSCHEMA_DTD_URL.equals(systemId)) {
                resource = XMLSCHEMA_DTD_RESOURCE;
            } else if (DATATYPES_DTD_URL.equals(systemId)) {
                resource = DATATYPES_DTD_RESOURCE;
            }

            if (resource != null) {
                final ClassLoader l = getClass().getClassLoader();
                final InputStream instream;
                // A null loader means this class came from the bootstrap loader, so the system
                // loader is used instead.
                if (l == null) {
                    instream = ClassLoader.getSystemResourceAsStream(resource);
                } else {
                    instream = l.getResourceAsStream(resource);
                }
                if (instream == null) {
                    throw new RuntimeException("couldn't load XMLSchema.dtd resource");
                } else {
                    InputSource source = new InputSource(instream);
                    // The original URL is kept as the system id so relative references inside the
                    // DTD resolve against it.
                    source.setSystemId(systemId);
                    return source;
                }

            } else {
                return null;
            }
        }

    }
}
