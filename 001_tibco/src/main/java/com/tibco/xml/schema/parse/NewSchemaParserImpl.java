/*
 * Parses an XML Schema document or a DTD into a schema model and, unless the component factory
 * takes care of it, locks the result. parseSchema wraps the source in a buffer and checks whether
 * it is a DTD. A DTD goes through DtdSchemaParser and then NamespaceAssigner, which takes element
 * namespaces from fixed xmlns attribute values. Any other input goes through parseSchemaXML and
 * parseSchemaIncludes, which configure the inherited XMLReader, run SchemaRootHandler and then
 * take and clear the schema held by the driver. setErrorHandler and setPolicy both recompute the
 * constraint-checking flag on m_schemaErrorHandler, so the two settings always agree.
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
import com.tibco.xml.schema.dtd.parse.DtdSchemaParser;
import com.tibco.xml.schema.parse.aetypes.ForwardRefSchema;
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

public class NewSchemaParserImpl extends SchemaContentDriver implements NewSchemaParser, SmParser {
    /**
     * Shared by all instances; it is the default m_resolver and the fallback that
     * setEntityResolver chains behind a caller's resolver.
     */
    private static final DtdEntityResolver dtdEntityResolver = new DtdEntityResolver();

    /**
     * Every instance built with the no-argument constructor hands this one map to its validator,
     * so its state is shared across parsers.
     */
    private static final SchemaMap schemaMap = new SchemaMapImpl(new CompositeSchemaSpace(new NativeSchemaProvider()));

    static {
        // Errors reported through the shared schema map are printed to standard error.
        schemaMap.setErrorHandler(new PrintWriterErrorHandler(System.err, false));
    }

    /**
     * Must be initialized before m_smHandler, whose initializer casts this default cache to a
     * SchemaModelHandler.
     */
    protected SchemaModelProvider m_provider = new DefaultSchemaCache();

    /**
     * Replacing m_provider later does not rebuild this chain; only setSchemaModelHandler changes
     * it.
     */
    protected ChainedSchemaModelHandler m_smHandler = new ChainedSchemaModelHandler((SchemaModelHandler) m_provider);

    protected LocationHintMulticastHelper m_locationHints = new LocationHintMulticastHelper();

    /**
     * This handler and m_schemaErrorHandler start on the same default, and setErrorHandler always
     * replaces them as a pair.
     */
    protected ErrorHandler m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;

    protected SchemaErrorHandler m_schemaErrorHandler = new SchemaErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);

    protected EntityResolver m_resolver = dtdEntityResolver;

    protected NamespaceEntityResolver m_namespaceResolver;

    /**
     * One root handler is reused for every parse; init binds it to this driver, and each parse
     * resets its file name and system id.
     */
    protected SchemaRootHandler m_handler = new SchemaRootHandler();

    /**
     * Maps a policy name to its string value; isPolicySet is true only for the exact value "true".
     */
    protected Map m_policies = new HashMap();

    /**
     * Walks a DTD-built schema and gives each element that has no namespace the fixed value of an
     * attribute named xmlns in its type. That namespace is then passed down the content model to
     * nested elements, and a nested element's own xmlns value replaces it. On every element it
     * visits, the walker also moves attributes named with the xml: prefix into the XML namespace.
     */
    static class NamespaceAssigner extends SmVisitor.Default {
        // Elements already given no namespace; a recursive content model is walked once for them.
        private final Set m_noNamespace = new HashSet();

        /**
         * Elements that already have a namespace, or whose type has no fixed xmlns value, are left
         * unchanged apart from their xml: attributes.
         */
        public void visitElement(SmElement elem) throws SmException {
            if (elem.getNamespace() != null) {
                return;
            }
            SmType type = elem.getType();
            // Runs before the xmlns lookup, so xml: attributes are qualified even on elements that
            // get no namespace.
            qualifyXmlAttributes(type.getAttributeModel());
            String ns = findXmlnsDefault(type.getAttributeModel());
            if (ns != null) {
                // A fixed xmlns of "" means no namespace. For example, the first visit stores null
                // and walks the children, while a second visit through a recursive content model
                // fails the set add and stops.
                if (ns.length() == 0) {
                    ns = null;
                    if (!m_noNamespace.add(elem)) {
                        return;
                    }
                }
                ((MutableElement) elem).setNamespace(ns);
                // Children inherit this namespace unless their own fixed xmlns overrides it.
                assignTermNamespace(type.getContentModel(), ns);
            }
        }

        /**
         * Descends through model groups and passes the inherited namespace down. If an element has
         * a namespace once tryVisit has run, it is left as it is. Otherwise it takes its own xmlns
         * value, or else the inherited one. Recursion stops because an element with a non-null
         * namespace is caught by the check below on a later visit, and one with a null or empty
         * namespace is caught by m_noNamespace.
         */
        private void assignTermNamespace(SmParticleTerm term, String ns) throws SmException {
            if (term == null) {
                return;
            }
            if (term instanceof SmElement) {
                tryVisit(term);
                if (term.getNamespace() != null) {
                    return;
                }
                MutableElement elem = (MutableElement) term;
                SmType type = elem.getType();
                qualifyXmlAttributes(type.getAttributeModel());
                String ns2 = findXmlnsDefault(type.getAttributeModel());
                if (ns2 != null) {
                    ns = ns2;
                }
                // For example, a child with no xmlns under a parent with no namespace gets null
                // here. It is added to the set once, and any later encounter through a cycle
                // returns at this point.
                if ((ns == null || ns.length() == 0) && !m_noNamespace.add(elem)) {
                    return;
                }
                elem.setNamespace(ns);
                assignTermNamespace(type.getContentModel(), ns);
            }
            else if (term instanceof SmModelGroup) {
                // Every particle of a group receives the same inherited namespace.
                for (Iterator i = ((SmModelGroup) term).getParticles(); i.hasNext();) {
                    assignTermNamespace(((SmParticle) i.next()).getTerm(), ns);
                }
            }
            else {
                // Other kinds of terms are not touched.
                return;
            }
        }

        /**
         * Returns the fixed value of the first attribute named exactly xmlns. It returns null when
         * there is no attribute model or no such fixed attribute, and an xmlns attribute without a
         * fixed value is skipped. Each term is cast to SmAttribute, so every particle must hold an
         * attribute.
         */
        private static String findXmlnsDefault(SmAttributeGroup agrp) {
            if (agrp == null) {
                return null;
            }
            String ns = null;
            for (Iterator i = agrp.getParticles(); i.hasNext();) {
                SmAttribute attr = (SmAttribute) ((SmParticle) i.next()).getTerm();
                if (attr.getFixedValue() != null) {
                    if (attr.getName().equals("xmlns")) {
                        ns = attr.getFixedValue();
                        break;
                    }
                }
            }
            return ns;
        }

        /**
         * Gives an attribute such as xml:lang that has no namespace the local name lang in the XML
         * namespace; attributes that already have a namespace are skipped.
         */
        private static void qualifyXmlAttributes(SmAttributeGroup agrp) {
            if (agrp == null) {
                return;
            }
            for (Iterator i = agrp.getParticles(); i.hasNext();) {
                SmAttribute attr = (SmAttribute) ((SmParticle) i.next()).getTerm();
                String name = attr.getName();
                if (name.startsWith("xml:")) {
                    if (attr.getNamespace() == null) {
                        ((MutableAttribute) attr).setExpandedName(ExpandedName.makeName("http://www.w3.org/XML/1998/namespace",
                                name.substring("xml:".length())));
                    }
                }
            }
        }
    }

    /**
     * Builds a validating reader around the platform SAX reader with the shared schema map, then
     * turns validation off. If creation throws, the exception is printed and init is not called.
     */
    public NewSchemaParserImpl() {
        try {
            XMLValidator xmlReader = ValidationFactory.createValidator(SaxSupport.getXMLReader());
            xmlReader.setSchemaMap(schemaMap);
            xmlReader.setValidating(false);
            init(xmlReader);
        }
        catch (SAXException e) {
            System.err.println(e);
        }
    }

    /**
     * Uses the caller's reader as given, with no schema map attached.
     */
    public NewSchemaParserImpl(XMLReader reader) {
        init(reader);
    }

    /**
     * Requires a non-null m_errorHandler, which setErrorHandler never leaves null. Namespace
     * processing is switched on because SAX may report empty local names without it, and the
     * driver matches elements by local name.
     */
    public SmSchema parseSchemaIncludes(InputSource source, String resolvedURI) throws SAXException, IOException {
        SmSchema schema = null;

        if (m_errorHandler != null) {
            getXMLReader().setErrorHandler(m_errorHandler);
        }
        else {
            throw new SAXException("No Errorhandler provided to the schema parser");
        }

        if (source.getSystemId() == null) {
            m_errorHandler.warning(new SAXParseException("No SystemId provided; relative locations may not work properly",
                    source.getPublicId(), null, -1, -1));
        }

        if (m_resolver != null) {
            getXMLReader().setEntityResolver(m_resolver);
        }

        if (!getXMLReader().getFeature("http://xml.org/sax/features/namespaces")) {
            getXMLReader().setFeature("http://xml.org/sax/features/namespaces", true);
        }

        // The file name and system id are set on the shared root handler before each parse so it
        // sees this document's values.
        m_handler.setSchemaFileName(resolvedURI);

        m_handler.systemId = source.getSystemId();

        setHandler(m_handler);

        getXMLReader().parse(source);

        // Clearing the driver's schema afterwards means the next parse on this instance starts
        // without one and cannot add to this result.
        schema = getSchema();
        setSchema(null);

        return schema;
    }

    /**
     * Adds forward-reference resolution to parseSchemaIncludes when the result supports it,
     * reporting through m_errorHandler with the source's ids.
     */
    public SmSchema parseSchemaXML(InputSource source, String resolvedURI) throws SAXException, IOException {
        SmSchema schema = parseSchemaIncludes(source, resolvedURI);

        if (schema instanceof ForwardRefSchema) {
            ((ForwardRefSchema) schema).resolveReferences(m_errorHandler, source.getPublicId(), source.getSystemId());
        }

        return schema;
    }

    /**
     * The primary parse method
     *
     * @param source this input source can be an xsd file or a dtd file
     * @param systemId
     * @param componentFactory
     * @return the parsed schema
     */
    public SmSchema parseSchema(InputSource source, final String systemId, MutableComponentFactory componentFactory)
            throws SAXException, IOException {
        // Guards the provider because a caller may have set it to null through
        // setSchemaModelProvider.
        if (m_provider == null) {
            throw new RuntimeException("must set SchemaModelProvider before calling parseSchema");
        }

        // A null factory becomes the default factory inside setComponentFactory, which also
        // decides design-time mode.
        setComponentFactory(componentFactory);
        // Cleared first so the lock loop below sees only schemas gathered during this call.
        m_smHandler.clearSchemas();

        MutableSchema s = null;

        // The DTD check and both parsers all read this buffered wrapper, not the raw source.
        BufferedInputSource bufferedSource = new BufferedInputSource(source);

        if (SaxSupport.isDTDInputSource(bufferedSource)) {
            s = (MutableSchema) DtdSchemaParser.parse(bufferedSource, m_errorHandler, m_resolver, componentFactory);

            // Namespace assignment is skipped only when this system property equals "true"; when
            // the property is unset or has any other value, it runs.
            if (!"true".equals(System.getProperty("com.tibco.xml.schema.parse.No-DTD-Namespaces"))) {
                try {
                    s.accept(new NamespaceAssigner());
                }
                catch (SmException e) {
                    throw new SAXException(e);
                }
            }
        }
        else {
            s = (MutableSchema) parseSchemaXML(bufferedSource, systemId);
        }
        // Locking depends on the factory argument, not the defaulted field. For example, null
        // locks; a target-namespace factory that is not cache-aware locks; any other non-null
        // factory does not.
        if (componentFactory == null
                || (componentFactory instanceof MutableComponentFactoryTNS && !((MutableComponentFactoryTNS) componentFactory)
                        .isTargetNamespaceCacheAware())) {
            try {
                // Schemas held by the handler chain are locked before the main schema.
                for (Iterator iter = m_smHandler.schemaIterator(); iter.hasNext();) {
                    ((MutableSchema) iter.next()).lock(m_schemaErrorHandler);
                }

                s.lock(m_schemaErrorHandler);
            }
            catch (SmException e) {
                // The exception's culprit is passed on if it has one; otherwise the SmException
                // itself is.
                Exception culprit = e.getCulprit();
                if (culprit == null) {
                    culprit = e;
                }
                throw new SAXException(culprit);
            }
        }

        return s;
    }

    public SmSchema parseSchema(InputSource source, String systemId) throws SAXException, IOException {
        // m_componentFactory holds the default factory from construction, or whatever the last
        // parseSchema call set.
        return parseSchema(source, systemId, m_componentFactory);
    }

    public void setSchemaModelProvider(SchemaModelProvider provider) {
        m_provider = provider;
    }

    public void setSchemaModelHandler(SchemaModelHandler handler) {
        // Any other handler is wrapped so m_smHandler always supports clearSchemas and
        // schemaIterator.
        if (handler instanceof ChainedSchemaModelHandler) {
            m_smHandler = (ChainedSchemaModelHandler) handler;
        }
        else {
            m_smHandler = new ChainedSchemaModelHandler(handler);
        }
    }

    public void setErrorHandler(ErrorHandler errorHandler) {
        // A null handler restores the default pair instead of leaving either field null.
        if (errorHandler != null) {
            m_errorHandler = errorHandler;
            m_schemaErrorHandler = new SchemaErrorHandler(errorHandler);
        }
        else {
            m_errorHandler = ErrorThrower.INSTANCE_EAT_WARNINGS;
            m_schemaErrorHandler = new SchemaErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        }

        // The new SchemaErrorHandler must get the current policy's checking setting.
        consistentErrorChecking();
    }

    public void setEntityResolver(EntityResolver resolver) {
        // The bundled DTD resolver is always kept in the chain with the caller's resolver.
        m_resolver = new ChainedEntityResolver(resolver, dtdEntityResolver);
    }

    public void setNamespaceEntityResolver(NamespaceEntityResolver namespaceResolver) {
        m_namespaceResolver = namespaceResolver;
    }

    protected void init(XMLReader value) {
        super.init(value);

        m_handler.setDriver(this);

        // Without this policy, constraint checking starts off.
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

    public void setPolicy(String name, String value) {
        // Any value is stored, and the checking flag is recomputed after every change.
        m_policies.put(name, value);

        consistentErrorChecking();
    }

    public boolean isPolicySet(String name) {
        return "true".equals(m_policies.get(name));
    }

    public String getPolicyValue(String name) {
        return (String) m_policies.get(name);
    }

    /**
     * Both old SmParser entry points throw UnsupportedOperationException.
     */
    public SmSchema parse(InputSource source, SmSchemaSpace schemaSpace, String uri) throws SAXException, SmException {
        throw new UnsupportedOperationException("old SmParser method");
    }

    public SmSchema parse(InputSource source, SmSchemaSpace schemaSpace, String uri, MutableComponentFactory factory)
            throws SAXException, SmException {
        throw new UnsupportedOperationException("old SmParser method");
    }

    protected void consistentErrorChecking() {
        // Full constraint checks are on only when the policy equals FULL_CONSTRAINT_CHECKS; any
        // other value or an unset policy turns them off.
        m_schemaErrorHandler.setConstraintChecking("FULL_CONSTRAINT_CHECKS".equals(getPolicyValue("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING")));
    }

    /**
     * Resolves the XML Schema DTDs from bundled resources.
     */
    static private class DtdEntityResolver implements EntityResolver {
        private static final String xmlSchemaDtdUrl = "http://www.w3.org/2001/XMLSchema.dtd";
        private static final String xmlSchemaDtdResource = "com/tibco/xml/rsc/XMLSchema.dtd.property";

        private static final String datatypesDtdUrl = "http://www.w3.org/2001/datatypes.dtd";
        private static final String datatypesDtdResource = "com/tibco/xml/rsc/datatypes.dtd.property";

        /**
         * Maps the two known schema DTD system ids to bundled classpath resources and returns null
         * for every other id, which leaves resolution to the reader. The returned source keeps the
         * original system id so relative references resolve against it.
         */
        public InputSource resolveEntity(String publicId, String systemId) {
            String resourceName = null;
            if (xmlSchemaDtdUrl.equals(systemId)) {
                resourceName = xmlSchemaDtdResource;
            }
            else if (datatypesDtdUrl.equals(systemId)) {
                resourceName = datatypesDtdResource;
            }

            if (resourceName != null) {
                ClassLoader cl = getClass().getClassLoader();
                InputStream is;
                // A null class loader means the bootstrap loader, so the system class loader is
                // used instead.
                if (cl == null) {
                    is = ClassLoader.getSystemResourceAsStream(resourceName);
                }
                else {
                    is = cl.getResourceAsStream(resourceName);
                }
                // A missing bundled resource fails at once with a RuntimeException instead of
                // falling back to the network.
                if (is == null) {
                    throw new RuntimeException("couldn't load XMLSchema.dtd resource");
                }

                InputSource ins = new InputSource(is);
                ins.setSystemId(systemId);

                return ins;
            }

            return null;
        }

        DtdEntityResolver() {}
    }

}
