/*
 * Converts AE schema repository XML into XML Schema components and writes them out as .xsd files.
 * A SAX reader feeds events through a stream adapter and a shallow driver into this handler. The
 * handler accepts only the repository root element and passes its contents to a
 * ComplexTypeHandler, which builds schemas in a per-parse DefaultSchemaCache through
 * getOrCreateSchema. After parsing, parseSchema strips foreign attributes, names types, adds
 * imports or checks errors, may remap scalar types, and drops empty schemas before handing the
 * cache to the caller. Policies must be applied with setPolicy before parseSchema;
 * writeSchemaFiles then assigns file names and prefixes and writes each non-base schema with
 * XSDWriter.
 */
package com.tibco.xml.schema.parse.ae2xsd;

import com.tibco.io.uri.URISchemeAdapter;
import com.tibco.sax.SaxSupport;
import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.channel.error.helpers.ErrorTracer;
import com.tibco.xml.channel.stream.ShallowXmlStreamHandler;
import com.tibco.xml.channel.stream.helpers.ShallowXmlStreamDriver;
import com.tibco.xml.channel.stream.impl.ShallowXmlStreamHandlerBase;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.helpers.TnsSchemaExporter;
import com.tibco.xml.schema.impl.DefaultComponent;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.parse.SchemaNamer;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.impl.TnsImportImpl;
import com.tibco.xml.util.NamespaceCounter;
import com.tibco.xml.util.XSDWriter;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Content handler for parsing AESchemas and creating XSML components
 * representing the classes, unions, sequences of those, and scalars. If you
 * need full control, create an instance, set any desired policies, set the
 * content handler, and parse. The resulting namespaces and the schemas within
 * them from the cache will contain the represented scalars, classes, unions,
 * element and attributes. Otherwise use the convenience methods,
 * {@link #extractSchemas(org.xml.sax.InputSource, java.util.Map)},
 * {@link #extractSchemas(org.xml.sax.InputSource,com.tibco.xml.schema.build.MutableComponentFactory, java.util.Map)},
 * and
 * {@link #writeSchemas(org.xml.sax.InputSource, java.lang.String[], java.util.Map)}.
 */
public class AE2XSD extends ShallowXmlStreamHandlerBase implements SchemaModelProvider, SchemaModelHandler {
    /**
     * Public exporter that maps the ae2xsd namespace to the prefix ae2xsd under the document type
     * aeschema, using the base contexts from AEConstants.
     */
    public static final TnsSchemaExporter EXPORTER = new TnsSchemaExporter(new String[]{"aeschema"},
            new TnsSchemaExporter.NamespaceMapping[]{new TnsSchemaExporter.NamespaceMapping("http://www.tibco.com/xmlns/ae2xsd/2002/05",
            "", "ae2xsd")}, new String[]{"http://www.tibco.com/xmlns/ae2xsd/2002/05"}, AEConstants.baseDocContext, AEConstants.baseContext);
    /**
     * Boolean policy; setPolicy sets makeBwRpcSchemas only when its value equals POLICY_TRUE.
     */
    public static final String MAKE_BW_RPC_SCHEMAS_POLICY = "MAKE_BW_RPC_SCHEMAS";
    /** Boolean policy to disable writing out any foreign namespace attributes. */
    public static final String DONT_USE_FNA_POLICY = "DON_T_USE_FNA";
    /** Boolean policy to not extend ae:class or ae:union. */
    public static final String DONT_EXTEND_AE_POLICY = "DON_T_EXTEND_AE";
    /** Boolean policy to disable handling operations. */
    public static final String DONT_HANDLE_OPS_POLICY = "DON_T_HANDLE_OPERATIONS";
    /** Boolean policy to disable handling of collisions. */
    public static final String DISALLOW_COLLISIONS_POLICY = "DISALLOW_COLLISIONS";

    /** Boolean policy to disable making elements nillable. */
    public static final String NO_NILLABLE_POLICY = "NO_NILLABLE";
    /** Boolean policy to disable making elements nillable. */
    public static final String NO_NILLABLE = "NO_NILLABLE";
    /** String namespace policy controlling base generated namespace. */
    public static final String BASE_NAMESPACE = "BASE_NAMESPACE";
    /** Boolean policy to use XMLSchema scalars to implement scalars. */
    public static final String XSD_SCALARS_POLICY = "XSD_SCALARS";

    /** Boolean policy for 2.0 compatibility; no longer supported. */
    public static final String COMPATIBLE_2_0_POLICY = "COMPATIBLE_2_0";
    /**
     * Holds the same string as COMPATIBLE_2_0_POLICY, so both constants name one map key;
     * setPolicy sets no flag for it.
     */
    public static final String COMPATIBLE_2_0 = "COMPATIBLE_2_0";
    /**
     * Boolean policy which allows unresolved references and creates
     * TnsImport items.
     */
    public static final String TNS_CACHE_COMPATIBLE_POLICY = "TNS_CACHE_COMPATIBLE";

    /**
     * Every boolean policy is compared with equals to this exact, case-sensitive string, so values
     * such as "TRUE" or "yes" count as false.
     */
    public static final String POLICY_TRUE = "true";
    /**
     * Built-in AE2XSD schema, loaded from the bundled resource.
     */
    public static final SmSchema AE2XSD_SCHEMA;
    /**
     * Types named classType and unionType in the built-in schema, resolved once in the static
     * block.
     */
    static final SmType classType;
    static final SmType unionType;

    /** Map of scalar type names to the XSD based types implementing them. */
    static final Map scalarTypes;
    /**
     * Help texts that main prints when it sees an option, and that printUsage prints after each
     * option letter.
     */
    private static final String DONT_EXTEND_AE_HELP = "\tDon't extend ae:class or ae:union (default unless [compatible] is specified)";
    private static final String COMPATIBLE_2_0_HELP = "\t2.0 Compatible version: THIS OPTION NO LONGER SUPPORTED";
    private static final String MAKE_BW_RPC_SCHEMAS_HELP = "\tGenerate BW-5 RPC envelope schemas";
    private static final String DONT_USE_FNA_HELP = "\tDon't write out any foreign namespace attributes";
    private static final String NO_NILLABLE_HELP = "\tDon't make elements nillable";
    private static final String DISALLOW_COLLISIONS_HELP = "\tDon't handle collisions (same named classes, unions, sequence of class, or sequence of union)";
    private static final String BASE_NAMESPACE_HELP = "\tProvide the prefix for generated namespaces (defaults to http://www.tibco.com/xmlns/ae2xsd/2002/05/";
    private static final String DONT_HANDLE_OPS_HELP = "\tDon't generate request/reply elements "
            + "for operation classes";
    private static final String TNS_CACHE_COMPATIBLE_HELP = "\tTNS_CACHE_COMPATIBLE_POLICY"
            + ": allow unresolved refs, build TnsImport items";
    private static final String VERSION_HELP = "\tPrint out the version information";
    private static final String XSD_SCALARS_HELP = "\tMap AE scalars directly to XSD scalars";

    /**
     * Characters that schemaFileName replaces with an underscore, whether they appear literally or
     * as a %XX escape.
     */
    private static final String ILLEGAL_FILE_CHARS = "\\/:*?\"<>|";

    /**
     * Factory for every schema made by getOrCreateSchema; the constructor falls back to
     * DefaultComponentFactory when none is given.
     */
    MutableComponentFactory componentFactory;

    /**
     * Cache for the current parse only: parseSchema creates it, getSchema, putSchema and
     * getOrCreateSchema use it while parsing, and it is cleared before parseSchema returns.
     */
    protected DefaultSchemaCache m_schemaCache;

    /**
     * One parser per instance; its content handler is bound to this instance.
     */
    protected XMLReader m_parser = SaxSupport.getXMLReader();

    /**
     * Raw policy values keyed by policy name, filled by setPolicy and read back through getPolicy;
     * names that setPolicy does not recognise are stored without setting any flag.
     */
    protected Map m_policies;

    // internal data structures
    private transient MutableSchema currentSchema;
    /**
     * Set only in repository mode, from the document's system id, when the root element starts;
     * see startChildElement.
     */
    private transient String currentProjectDir;

    /**
     * Mutable types registered while parsing.
     */
    private Set mutableTypes = new HashSet();

    /**
     * Counter behind nextId; parseSchema resets it to zero, so ids start at 1 for each parse.
     */
    private int idCounter;

    Map namespaceTypes = new HashMap();

    /**
     * Prefix of generated namespaces, always ending in '/' because setPolicy appends one;
     * parseSchema names types only in schemas whose namespace starts with it.
     */
    String baseNamespace;
    /**
     * Selects repository mode. It chooses the element-name namespaces in the constructor, enforces
     * the /AESchemas/ path rule, and makes parseSchema add TnsImport items instead of preloading
     * the built-in schema, stripping foreign attributes and checking errors.
     */
    boolean isRepository;
    boolean compatibleMode;
    boolean xsdScalars;
    boolean makeBwRpcSchemas;
    /**
     * allowCollisions, nillable and handleOperations default to true in the constructor, and their
     * "don't" policies turn them off in setPolicy.
     */
    boolean allowCollisions;
    boolean nillable;
    boolean handleOperations;
    /**
     * Qualified element names matched against the input; their namespaces depend on isRepository,
     * so the constructor assigns them.
     */
    final ExpandedName repositoryName;
    final ExpandedName rpcClassName;
    final ExpandedName className;
    final ExpandedName sequenceName;
    final ExpandedName unionName;
    final ExpandedName nameAttrName;
    final ExpandedName memberTypeName;
    final ExpandedName maxLengthName;
    final ExpandedName elementTypeName;
    final ExpandedName superclassName;
    final ExpandedName attributeName;
    final ExpandedName operationName;
    final ExpandedName returnTypeName;
    final ExpandedName parameterName;
    final ExpandedName raisesName;
    final ExpandedName directionName;
    final ExpandedName parameterTypeName;
    final ExpandedName raisesTypeName;
    final ExpandedName extendedPropertiesName;
    final ExpandedName attributeTypeName;
    final ExpandedName isKeyName;
    final ExpandedName isReadableName;
    final ExpandedName isWriteableName;
    final ExpandedName defaultName;
    final ExpandedName unionMemberName;

    static {
        // Loads and parses the bundled AE2XSD schema once per class load; any failure is printed
        // and rethrown wrapped, so the class fails to initialize.
        try {
            InputStream schemaIn;
            ClassLoader loader = AEConstants.class.getClassLoader();
            // by convention use forward flashes for resources from classes.
            final String resource = "com/tibco/xml/schema/parse/ae/rsc/AE2XSD.xsd.property";
            // getClassLoader returns null for classes loaded by the bootstrap loader, so the
            // system loader is used in that case.
            if (loader == null) {
                schemaIn = ClassLoader.getSystemResourceAsStream(resource);
            } else {
                schemaIn = loader.getResourceAsStream(resource);
            }
            InputSource source = new InputSource(schemaIn);
            source.setSystemId(resource);
            // The same warning-eating error handler is used here as for the instance parsers; the
            // last argument is passed to the schema parser as an option string.
            AE2XSD_SCHEMA = SmParseSupport
                .parseSchema(
                        source, null, ErrorThrower.INSTANCE_EAT_WARNINGS,
                        "NO_EXTENDED_CHECKS");
            classType = SmSupport.getType(AE2XSD_SCHEMA,"classType");
            unionType = SmSupport.getType(AE2XSD_SCHEMA,"unionType");

            // Builds the scalar map from every simple type among the kind-0 components of the
            // built-in schema; kind 0 is cast to SmType here and in findType.
            scalarTypes = new HashMap();
            for (Iterator j = AE2XSD_SCHEMA.getComponents(0); j.hasNext();) {
                SmType t = (SmType) j.next();
                if (SmSupport.isSimpleType(t)) {
                    SmType base = t.getBaseType();
                    // Each scalar must derive directly from an XML Schema type; the assertion
                    // checks this before the base is used.
                    Debug.assertTrue("http://www.w3.org/2001/XMLSchema".equals(base.getNamespace()));
                    Iterator i = t.getFacets();
                    // A scalar with facets gets a fresh type that restricts the same XSD base,
                    // copies its facets and derivation settings, and uses derivation method 2. A
                    // scalar without facets maps straight to its XSD base. For example, a scalar
                    // with one facet maps to a new type holding that facet, while one with none
                    // maps to the base type itself.
                    if (i.hasNext()) { // create a new type
                        MutableType nt = DefaultComponentFactory.getInstance().createType();
                        nt.setBaseType(base);
                        nt.setDerivationMethod(2);
                        nt.setAllowedDerivation(t.getAllowedDerivation());
                        nt.setAllowedSubstitution(t.getAllowedSubstitution());
                        for (; i.hasNext();) {
                            SmTypeFacet f = (SmTypeFacet) i.next();
                            nt.addFacet(f);
                        }
                        scalarTypes.put(t.getName(),nt);
                    } else {
                        scalarTypes.put(t.getName(),base);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            throw new RuntimeWrapException (e);
        }
    }

    /**
     * Parses input source as an AE Schema Repository and returns the
     * schema cache mapping namespaces to the Schemas which contain it.
     * @param inputSource the AE schema repository
     * @throws IOException if an IO error occurs
     * @throws SAXException if any other problems occur
     * @return cache of namespaces mapping to Schemas defined by the
     * AE Schema Repository.
     */
    public DefaultSchemaCache parseSchema(InputSource inputSource) throws SAXException, IOException {
        // Per-parse state is reset first, so ids restart at 1 and no schemas survive from an
        // earlier parse.
        idCounter = 0;
        m_schemaCache = new DefaultSchemaCache();
        // Preloading the built-in schema lets references to its class and union types resolve in
        // non-repository mode.
        if (!isRepository) {
            // so we can resolve refs to ae:class
            m_schemaCache.putSchema(AE2XSD_SCHEMA.getNamespace(), AE2XSD_SCHEMA);
        }
        // Parsing drives startChildElement and the nested handlers, which fill m_schemaCache
        // through getOrCreateSchema and putSchema.
        m_parser.parse(inputSource);

        // strip foreign attributes from references
        Iterator schemas = m_schemaCache.getAllSchemas();
        // Outside repository mode, every cached schema is walked with ForeignAttributeStripper so
        // that reference components lose their foreign attributes; a visitor failure becomes a
        // SAXException.
        if (!isRepository) {
            try {
                SmVisitor visitor = new ForeignAttributeStripper();
                for (; schemas.hasNext();) {
                    SmSchema s = (SmSchema) schemas.next();
                    s.accept(visitor);
                }
            } catch (SmException e) {
                throw new SAXException(e);
            }
        }

        schemas = m_schemaCache.getAllSchemas();
        SchemaErrorHandler errorHandler = new SchemaErrorHandler(new ErrorTracer());
        try {
            TypeRemapVisitor v = null;
            // The remap visitor is created only when the base namespace is not the default, and it
            // rewrites types using scalarTypes; with the default base it stays null and nothing is
            // remapped.
            if (!baseNamespace.equals("http://www.tibco.com/xmlns/ae2xsd/2002/05/")) {
                v = new TypeRemapVisitor(scalarTypes);
            }
            // name types
            for (;schemas.hasNext();) {
                SmSchema s = (SmSchema) schemas.next();
                // Only schemas generated under baseNamespace are named by SchemaNamer. The
                // built-in schema's namespace lacks the trailing slash, so the default base does
                // not match it.
                if (s.getNamespace().startsWith(baseNamespace)) {
                    s.accept(new SchemaNamer(s));
                }
            }
            // need to go through the schemas again since type
            // naming may create new ae:elements and other things.
            schemas = m_schemaCache.getAllSchemas();
            for (;schemas.hasNext();) {
                SmSchema s = (SmSchema) schemas.next();

                // don't remap the base schema
                if (!s.getNamespace().equals("http://www.tibco.com/xmlns/ae2xsd/2002/05")) {

                    MutableSchema ms = (MutableSchema) s;

                    // In repository mode, each namespace the schema uses is found by
                    // NamespaceCounter and added as a TnsImport on the schema's single fragment,
                    // except the extended-properties namespace; this requires the schema to be a
                    // TnsDocument.
                    if (isRepository) {
                        NamespaceCounter c = new NamespaceCounter();
                        s.accept(c);

                        for (ListIterator i = c.getImportedNamespaces(); i
                                .hasNext();) {

                            String importNS = (String) i.next();

                            if (!importNS
                                    .equals("http://xmlns.tibco.com/ae2xsd/extendedProperties/2003")) {
                                TnsImportImpl imp = new TnsImportImpl(null, null,
                                        importNS, SmNamespace.class);

                                ((TnsDocument) s).getSingleFragment()
                                        .addImport(imp);
                            }
                        }
                    } else {
                        // Otherwise the schema is checked, and problems are sent to a
                        // SchemaErrorHandler backed by an ErrorTracer.
                        ms.checkErrors(errorHandler);
                    }

                    // Remapping runs after the import or error step, and only on non-base schemas.
                    if (v != null) {
                        s.accept(v);
                    }
                }
            }

            // remove any "empty" schemas
            for (schemas = m_schemaCache.getAllSchemas(); schemas.hasNext();) {
                SmSchema s = (SmSchema) schemas.next();
                if (!s.getComponents(0).hasNext()
                        && !s.getComponents(1)
                                .hasNext()) {
                    schemas.remove();
                }
            }
        } catch (SmException e) {
            throw new SAXException(e);
        }
        DefaultSchemaCache result = m_schemaCache;
        // set m_schemaCache = null to prevent someone else from getting the schema cache
        // and then reparsing it.
        m_schemaCache = null;
        return result;
    }

    /**
     * Stores the raw value, then updates the matching flag. The negative policies invert the
     * value, so "true" for DISALLOW_COLLISIONS turns allowCollisions off, while any other value,
     * including null, leaves it on. For example, BASE_NAMESPACE "urn:x" is stored raw, but
     * baseNamespace becomes "urn:x/".
     */
    void setPolicy(final String policyName, final String policyValue) {
        m_policies.put(policyName, policyValue);
        if (policyName.equals(MAKE_BW_RPC_SCHEMAS_POLICY)) {
            makeBwRpcSchemas = POLICY_TRUE.equals(policyValue);
        } else if (policyName.equals(XSD_SCALARS_POLICY)) {
            xsdScalars = POLICY_TRUE.equals(policyValue);
        } else if (policyName.equals(DISALLOW_COLLISIONS_POLICY)) {
            allowCollisions = !POLICY_TRUE.equals(policyValue);
        } else if (policyName.equals(NO_NILLABLE_POLICY)) {
            nillable = !POLICY_TRUE.equals(policyValue);
        } else if (policyName.equals(DONT_HANDLE_OPS_POLICY)) {
            handleOperations = !POLICY_TRUE.equals(policyValue);
        } else if (policyName.equals(BASE_NAMESPACE)) {
            String ns = policyValue;
            if (!ns.endsWith("/")) {
                ns += '/';
            }
            baseNamespace = ns;
        }
    }

    /**
     * Returns the raw string stored by setPolicy, or null for a policy that was never set.
     */
    String getPolicy(String p) {
        return (String) m_policies.get(p);
    }

    /**
     * With the default base namespace, names are looked up as kind-0 components of the built-in
     * schema. Otherwise they are looked up in scalarTypes, which holds only the XSD-based scalar
     * replacements, so any other name gives null.
     */
    SmType findType(String typeName) {
        if ("http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(baseNamespace)) {
            return (SmType) AE2XSD_SCHEMA.getComponent(0, typeName);
        } else {
            return (SmType) scalarTypes.get(typeName);
        }

    }

    /**
     * Called for the document's root element; only the repository element is accepted, and it is
     * handed to a ComplexTypeHandler that receives this instance.
     */
    public ShallowXmlStreamHandler startChildElement() {
        ExpandedName ename = m_cursor.getName();
        // catch all to nested handlers
        if (ename.equals(repositoryName)) {
            ComplexTypeHandler result = new ComplexTypeHandler(this, ename);
            if (isRepository) {
                // Repository mode needs the unescaped system id to contain an /AESchemas/ folder.
                // The project dir is the tail from the last such folder, so an id ending in
                // proj/AESchemas/a/b.xml gives /AESchemas/a/b.xml.
                String url = getSystemId();
                url = URISchemeAdapter.unescape(url);

                int loc = url.lastIndexOf("/AESchemas/");
                if (loc < 0) {
                    throw new RuntimeException("AESchema found outside of /AESchemas folder: " + url);
                }
                currentProjectDir = url.substring(loc);
                // The schema for this document is fetched or created now, using the namespace that
                // AETypeName derives from this instance, so it is available as currentSchema while
                // the children are handled.
                AETypeName nsName = new AETypeName(this);
                currentSchema = getOrCreateSchema(nsName.getNamespace(true));
            }
            return result;
        } else {
            // something we don't handle.
            System.out.println("Unknown root element " + ename);
            return null;
        }
    }

    /**
     * Nothing is done when a child ends or at document boundaries; parseSchema collects the
     * results after the parser returns.
     */
    public void endChildElement(ShallowXmlStreamHandler child) {
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    /**
     * This handler only dispatches the root element, so direct element, text and attribute events
     * are rejected with a RuntimeException.
     */
    private static void throwUnsupported() {
        // we don't handle anything
        throw new RuntimeException("Call not allowed -- I don't handle anything!");
    }

    public void startElement() {
        throwUnsupported();
    }

    public void endElement() {
        throwUnsupported();
    }

    public void text() {
        throwUnsupported();
    }

    public void attribute() {
        throwUnsupported();
    }

    /**
     * Collects the types built during parsing; a set, so registering an equal type twice keeps one
     * entry.
     */
    void registerType(MutableType t) {
        mutableTypes.add(t);
    }

    /**
     * Valid only while parseSchema runs, because m_schemaCache is created there and cleared before
     * it returns.
     */
    public SmSchema getSchema(String namespace) {
        return m_schemaCache.getSchema(namespace);
    }

    /**
     * Returns the cached schema for the namespace, or creates an XSDL-flavoured schema with the
     * configured factory and registers it, so repeated calls for one namespace share one schema.
     */
    MutableSchema getOrCreateSchema(String namespace) {
        MutableSchema s = (MutableSchema) getSchema(namespace);
        if (s == null) {
            s = componentFactory.createSchema();
            s.setFlavor(XSDL.FLAVOR);
            s.setNamespace(namespace);
            putSchema(namespace, s);
        }

        return s;
    }

    public void putSchema(String namespace, SmSchema schema) {
        m_schemaCache.putSchema(namespace, schema);
    }

    /**
     * This value and currentSchema are set only in repository mode by startChildElement, and hold
     * the values for the document being parsed.
     */
    protected String getCurrentProjectDir() {
        return currentProjectDir;
    }

    MutableSchema getCurrentSchema() {
        return currentSchema;
    }

    /**
     * Command-line entry point. Option letters may be grouped in one argument, as in -xf. The
     * first argument not starting with '-' is the input, and any later arguments are output file
     * names in schema order. Exceptions are printed, not thrown.
     */
    public static void main(String[] args) {
        try {
            Map policies = new HashMap(3);
            if (args.length == 0) {
                printUsage();
                return;
            }

            int i = 0;
            for (; i < args.length && args[i].startsWith("-"); i++) {
                for (int opt = 1; opt < args[i].length(); opt++) {

                    char option = args[i].charAt(opt);
                    if (option == 'a') {
                        System.out
                                .println(DONT_EXTEND_AE_HELP);
                        policies.put(DONT_EXTEND_AE_POLICY,
                                POLICY_TRUE);
                    } else if (option == 'x') {
                        System.out.println(XSD_SCALARS_HELP);
                        policies.put(XSD_SCALARS_POLICY,
                                POLICY_TRUE);

                    } else if (option == 'c') {
                        // 'c' only prints its help text and sets no policy.
                        System.out.println(COMPATIBLE_2_0_HELP);
                    } else if (option == 'f') {
                        System.out.println(DONT_USE_FNA_HELP);
                        policies.put(DONT_USE_FNA_POLICY,
                                POLICY_TRUE);
                    } else if (option == 'b') {
                        System.out.println(MAKE_BW_RPC_SCHEMAS_HELP);
                        policies.put(MAKE_BW_RPC_SCHEMAS_POLICY,
                                POLICY_TRUE);

                    } else if (option == 'l') {
                        System.out.println(DISALLOW_COLLISIONS_HELP);
                        policies.put(DISALLOW_COLLISIONS_POLICY,
                                POLICY_TRUE);
                    } else if (option == 'o') {
                        System.out.println(DONT_HANDLE_OPS_HELP);
                        policies.put(DONT_HANDLE_OPS_POLICY,
                                POLICY_TRUE );
                    } else if (option == 'i') {
                        System.out.println(NO_NILLABLE_HELP);
                        // NO_NILLABLE holds the same string as NO_NILLABLE_POLICY, so setPolicy
                        // treats this entry as that policy.
                        policies.put(NO_NILLABLE,
                                POLICY_TRUE);
                    } else if (option == 't') {
                        System.out.println(TNS_CACHE_COMPATIBLE_HELP);
                        policies.put(TNS_CACHE_COMPATIBLE_POLICY,
                                POLICY_TRUE);
                    } else if (option == 'v') {
                        // 'v' prints the build string and goes on with the remaining options.
                        System.out.println(Version.getBuildString());
                    } else if (option == 'n') {
                        // 'n' takes the rest of the argument as the base namespace, so -nurn:x
                        // gives urn:x; break stops the scan of this argument because its remaining
                        // characters are the value.
                        String base = args[i].substring(opt+1);
                        System.out.print(BASE_NAMESPACE_HELP);
                        System.out.println(base);
                        policies.put(BASE_NAMESPACE,base);
                        break;

                    } else {
                        System.out.println("Unknown option '" + option + "'");
                        printUsage();
                        return;
                    }
                }
            }

            // i now points at the input argument, the first one that does not start with '-'.
            InputSource source = new InputSource(args[i]);
            // drop input file name
            String[] fileNames = new String[args.length - i - 1];
            int fileNameCount = 0;
            // Copies the arguments after the input into fileNames while i advances. With args {-x,
            // in.xml, a.xsd, b.xsd}, i starts at 1 and fileNames gets a.xsd, then b.xsd.
            for (; fileNameCount < fileNames.length; i++) {
                // skip i-th element, the input file name.
                fileNames[fileNameCount++] = args[i + 1];
            }
            Iterator schemas = extractSchemas(source, policies);
            writeSchemaFiles(schemas, fileNames,policies);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Checked exceptions are unwrapped to their root cause before its message is printed.
            Throwable t =Debug.unwrapException(e);
            System.err.println(t.getMessage());
            t.printStackTrace();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Prints the argument syntax, then one line per listed option letter with its help text.
     */
    private static void printUsage() {
        System.out
                .println("arguments: [-cafloitv] [-nBaseNamespace] [schemaFName1.xsd [schemaFName2.xsd ..]]");
        System.out.println("c" + COMPATIBLE_2_0_HELP);
        System.out
                .println("a" + DONT_EXTEND_AE_HELP);
        System.out.println("f" + DONT_USE_FNA_HELP);
        System.out.println("o" + DONT_HANDLE_OPS_HELP);
        System.out.println("i" + NO_NILLABLE_HELP);
        System.out.println("n" + BASE_NAMESPACE_HELP);
        System.out.println("t" + TNS_CACHE_COMPATIBLE_HELP);
        System.out.println("v" + VERSION_HELP);
        System.out.println("l" + DISALLOW_COLLISIONS_HELP);
    }

    /**
     * Write Schemas to files.
     *
     * @param is
     *            input source of the document to parse.
     * @param fileNames
     *            the file names to write to. The schemas are written out in the
     *            order they are found in the repository. For each index beyond
     *            the length of the file names array the schemas file name will
     *            be derived from the namespace.
     * @param policies
     *            the policies to use
     * @throws IOException
     *             IO errors accessing files
     * @throws SAXException
     *             any other problems
     */
    public static void writeSchemas(InputSource is, String[] fileNames,
            Map policies) throws IOException, SAXException {
        // The same policy map is used for parsing and for writing, so writing sees the same base
        // namespace and foreign-attribute setting.
        Iterator schemaIterator = extractSchemas(is, policies);
        writeSchemaFiles(schemaIterator, fileNames,policies);
    }

    /**
     * Writes each schema, except the base schema, to its file.
     */
    private static void writeSchemaFiles(Iterator schemaIterator,
                                         String[] fileNames, Map policies) throws IOException, SAXException {

        // A null name list behaves like an empty one, so every file name is derived from its
        // namespace.
        if (fileNames == null) {
            fileNames = new String[0];
        }
        int currentFile = 0;

        XSDWriter w = new XSDWriter();

        NamespaceCounter counter = new NamespaceCounter();
        // we do some special handling if the default base namespace is used.

        // define the base namespace
        Map nsToFile = new HashMap();
        // The built-in schema's namespace maps to a fixed file name so that imports of it can be
        // declared; this method never writes that schema itself.
        nsToFile.put("http://www.tibco.com/xmlns/ae2xsd/2002/05", "AE2XSD.xsd");
        // we need to iterate twice over all the schemas
        // so dump them to a list.
        List schemas = new ArrayList();
        MutableNamespaceContext globalContext = new DefaultNamespaceContext();


        // The policy map, not the parser, decides defaultBase, and a missing entry counts as the
        // default. The 'ae' prefix is bound only in that case, while XMLSchema always gets the
        // empty prefix and the extended-properties namespace gets 'aex'.
        Object base = policies.get(BASE_NAMESPACE);
        boolean defaultBase = base == null || "http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(base);

        if (defaultBase) {
            globalContext.add("ae", "http://www.tibco.com/xmlns/ae2xsd/2002/05");
        }
        globalContext.add("", "http://www.w3.org/2001/XMLSchema");
        globalContext.add("aex", "http://xmlns.tibco.com/ae2xsd/extendedProperties/2003");


        // usedContext sits over globalContext and collects one prefix for each schema namespace,
        // including the built-in one, so all prefixes are fixed before writing starts.
        DefaultNamespaceContext usedContext = new DefaultNamespaceContext(globalContext);
        for (;schemaIterator.hasNext();) {
            SmSchema s = (SmSchema) schemaIterator.next();
            if (!"http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(s.getNamespace())) {
                String fName;
                // Only non-base schemas consume file names, in iteration order; with two names and
                // three such schemas, the third gets a name from schemaFileName.
                if (currentFile<fileNames.length) {
                    fName = fileNames[currentFile];
                } else {
                    fName = schemaFileName(s.getNamespace());
                }
                nsToFile.put(s.getNamespace(), fName);
                currentFile++;
                schemas.add(s);
            }
            // give every namespace a prefix
            ensureNamespacePrefix(usedContext, s.getNamespace());
        }
        // ImportResolver receives the namespace-to-file map and the default-base flag, which
        // XSDWriter uses to declare imports.
        w.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", new ImportResolver(nsToFile,
                defaultBase));
        // When DONT_USE_FNA is set, the foreign-attribute wildcard property is set to null.
        if (POLICY_TRUE.equals(policies
                .get(DONT_USE_FNA_POLICY))) {
            w.setProperty("com.tibco.xml.util.XSDWriter.ForeignAttributesWildcard", null);
        }
        DefaultNamespaceContext namespaceContext = new DefaultNamespaceContext(globalContext);
        // Second pass over the schemas. For each one, NamespaceCounter supplies the form defaults
        // and the imported namespaces used below. A visitor failure is rethrown with its culprit
        // as the cause, or with the exception itself when there is no culprit.
        for (Iterator i = schemas.iterator(); i.hasNext();) {
            SmSchema schema = (SmSchema) i.next();
            try {
                schema.accept(counter);
            } catch (SmException e1) {
                Exception cause = e1.getCulprit();
                if (cause == null) {
                    cause = e1;
                }
                throw new SAXException(e1.getMessage(), cause);
            }
            w.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault",
                    counter.getAttributeFormDefaultQualified() ? Boolean.TRUE
                            : Boolean.FALSE);
            w.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", counter
                    .getElementFormDefaultQualified() ? Boolean.TRUE
                    : Boolean.FALSE);

            String fName = (String) nsToFile.get(schema.getNamespace());
            // Output is UTF-8, and the XML declaration is written directly before XSDWriter writes
            // the schema.
            Writer out = new OutputStreamWriter(new FileOutputStream(fName),"UTF8");
            out.write("<?xml version='1.0' encoding='UTF-8'?>\n");
            try {

                // Each schema gets a fresh scope that binds its own prefix, plus prefixes from
                // usedContext for imported namespaces not yet bound; the scope is popped after
                // writing so these bindings do not carry over to the next schema.
                namespaceContext.pushNamespaceContext();
                namespaceContext.add(
                        usedContext
                                .getPrefixForNamespaceURI(schema.getNamespace()),
                        schema.getNamespace());
                ListIterator impI = counter.getImportedNamespaces();
                while (impI.hasNext()) {
                    String importedNS = (String) impI.next();
                    try {
                        namespaceContext.getPrefixForNamespaceURI(importedNS);
                    } catch (NamespaceToPrefixResolver.NamespaceNotFoundException ne) {
                        namespaceContext.add(usedContext.getPrefixForNamespaceURI(importedNS), importedNS);
                    }
                }
                // reset the iterator so it produces the same ordering
                while (impI.hasPrevious()) {
                    impI.previous();
                }

                w.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", namespaceContext);
                w.write(schema, out, impI);
                System.out.println("schema.getNamespace() = "
                        + schema.getNamespace() + " in " + fName);
                out.flush();
                out.close();
                namespaceContext.popNamespaceContext();
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new SAXException(e.getMessage(), e);
            }
        }
    }

    /**
     * Assigns a prefix to the namespace if it has none yet.
     */
    private static void ensureNamespacePrefix(
            MutableNamespaceContext namespaceContext, String usingNamespace) {
        // If the namespace already has a prefix, nothing changes. Otherwise candidates are tried
        // until an unbound one is found: 'base' for the base document namespace, and ns0, ns1 and
        // so on for any other. For example, with ns0 and ns1 taken, the namespace gets ns2.
        try {
            namespaceContext.getPrefixForNamespaceURI(usingNamespace);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            // otherwise, find a prefix avaialble for it
            int nsCounter = 0;
            for (;;) {
                String base;
                if ("http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/baseDocument".equals(usingNamespace) && nsCounter == 0) {
                    base = "base";
                } else {
                    base = "ns"+Integer.toString(nsCounter++);
                }
                try {
                    // throws exception when we can use the prefix
                    namespaceContext.getNamespaceURIForPrefix(base);
                    // otherwise advance
                } catch (PrefixToNamespaceResolver.PrefixNotFoundException pe) {
                    namespaceContext.add(base, usingNamespace);
                    return;
                }
            }
        }
    }

    /**
     * Derives a file name from the namespace. The RPC namespace prefix becomes "RPC-", the default
     * base prefix is dropped, ILLEGAL_FILE_CHARS become '_', and valid %XX escapes are decoded.
     * For example, the default base followed by Sales/Order%20Types gives "Sales_Order Types.xsd".
     */
    private static String schemaFileName(String schemaNamespace) {
        if (schemaNamespace == null) {
            // A null namespace gets a fixed name, so the string operations below always see a
            // non-null value.
            return "s-null.xsd";
        }
        if (schemaNamespace.startsWith("http://xmlns.tibco.com/ae2xsd/rpc/2003/")) {
            schemaNamespace = new StringBuffer().append("RPC-").append(
                    schemaNamespace
                            .substring("http://xmlns.tibco.com/ae2xsd/rpc/2003/".length()))
                    .toString();
        } else if (schemaNamespace.startsWith("http://www.tibco.com/xmlns/ae2xsd/2002/05/")) {
            schemaNamespace = schemaNamespace
                    .substring("http://www.tibco.com/xmlns/ae2xsd/2002/05/".length());
        }
        StringBuffer fName = new StringBuffer();
        for (int i = 0; i < schemaNamespace.length(); i++) {
            char c = schemaNamespace.charAt(i);
            if (-1 != ILLEGAL_FILE_CHARS.indexOf(c)) {
                fName.append('_');
            } else if ('%' == c && -1 != parseHexEscape(schemaNamespace, i + 1)) {
                // append the decoded character and skip the two hex digits
                char decoded = (char) parseHexEscape(schemaNamespace, i + 1);
                if (-1 != ILLEGAL_FILE_CHARS.indexOf(decoded)) {
                    fName.append('_');
                } else {
                    fName.append(decoded);
                }
                i += 2;
            } else {
                fName.append(c);
            }
        }
        fName.append(".xsd");
        return fName.toString();
    }

    /**
     * Parses the two characters starting at i with Integer.parseInt in base 16, returning -1 when
     * fewer than two characters remain or parsing fails.
     */
    private static int parseHexEscape(String schemaNamespace, int i) {
        if (i + 1 < schemaNamespace.length()) {
            try {
                return Integer.parseInt(schemaNamespace.substring(i, i + 2),
                        16);
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Utility routine to parse an schema or schema repository. Will throw an
     * exception if it cannot parse.
     *
     * @param source
     *            schema or schema repository.
     * @return parsed model.
     * @exception IOException
     *                if i/o error.
     * @exception SAXException
     *                if XML parsing error.
     */
    public static SchemaModelProvider extractSchemaProvider(
            final InputSource source) throws IOException, SAXException {
        // Uses a non-repository parser with the default factory and default policies; the returned
        // cache serves as the provider.
        return new AE2XSD(null).parseSchema(source);
    }

    public static Iterator extractSchemas(InputSource is, Map policies)
            throws IOException, SAXException {
        // Passes a null factory, which the constructor replaces with DefaultComponentFactory.
        return extractSchemas(is, null, policies);
    }

    public static Iterator extractSchemas(InputSource is, MutableComponentFactory factory,
                                          Map policies)
            throws IOException, SAXException {
        // The TNS_CACHE_COMPATIBLE policy's value is passed as the constructor's repository flag,
        // which picks the element namespaces and the post-parse steps. Every map entry is then
        // applied through setPolicy, so the map must be non-null and hold string values.
        boolean compatibleMode = POLICY_TRUE.equals(policies.get(TNS_CACHE_COMPATIBLE_POLICY));
        AE2XSD parser = new AE2XSD(factory,compatibleMode);
        for (Iterator i = policies.keySet().iterator(); i.hasNext();) {
            String key = (String) i.next();
            String value = (String) policies.get(key);

            parser.setPolicy(key, value);
        }
        return parser.parseSchema(is).getAllSchemas();
    }

    /**
     * Pre-increment, so the first id after parseSchema resets the counter is 1.
     */
    int nextId() {
        return ++idCounter;
    }

    /**
     * Creates a handler; a <code>null</code> factory selects the default
     * component factory.
     */
    public AE2XSD(MutableComponentFactory factory) {
        this(factory,false);
    }
    /**
     * Order matters here: m_policies must exist before setPolicy stores the default base
     * namespace, and the flag assignments that follow give the defaults of nillable elements,
     * handled operations and allowed collisions.
     */
    public AE2XSD(MutableComponentFactory factory, boolean isRepository) {
        m_policies = new HashMap();
        setPolicy(BASE_NAMESPACE, "http://www.tibco.com/xmlns/ae2xsd/2002/05/");
        this.isRepository = isRepository;
        compatibleMode = false;
        makeBwRpcSchemas = false;
        xsdScalars=false;
        allowCollisions = true;
        nillable = true;
        handleOperations = true;


        if (factory == null) {
            this.componentFactory = DefaultComponentFactory.getInstance();
        } else {
            this.componentFactory = factory;
        }

        // Connects the SAX reader to SAXContent2XmlStream, then to a ShallowXmlStreamDriver, then
        // to this instance, so this instance's single parser always reports to it.
        ShallowXmlStreamDriver driver = new ShallowXmlStreamDriver();
        driver.setShallowXmlStreamHandler(this);
        SAXContent2XmlStream saxBuilder = new SAXContent2XmlStream();
        saxBuilder.setXmlStreamHandler(driver);
        m_parser.setContentHandler(saxBuilder);
        // warnings are ignored
        m_parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);
        // Repository mode reads the root element and the schema element names from a different
        // pair of namespaces.
        final String schemaNS = isRepository
                ? "http://www.tibco.com/xmlns/aemeta/types/2002"
                : "http://www.tibco.com/namespaces/AESchema";


        repositoryName = ExpandedName.makeName(isRepository ? "http://www.tibco.com/xmlns/repo/types/2002"
                : "http://www.tibco.com/namespaces/Repository",
                "repository");
        rpcClassName = ExpandedName.makeName(schemaNS, "rpcClass");
        className = ExpandedName.makeName(schemaNS, "class");

        sequenceName = ExpandedName.makeName(schemaNS, "sequence");

        unionName = ExpandedName.makeName(schemaNS, "union");
        nameAttrName = ExpandedName.makeName(schemaNS, "name");

        memberTypeName = ExpandedName.makeName(schemaNS, "memberType");

        maxLengthName = ExpandedName.makeName(schemaNS, "maxLength");
        elementTypeName = ExpandedName.makeName(schemaNS, "elementType");
        superclassName = ExpandedName.makeName(schemaNS, "superclass");
        attributeName = ExpandedName.makeName(schemaNS, "attribute");
        operationName = ExpandedName.makeName(schemaNS, "operation");
        returnTypeName = ExpandedName.makeName(schemaNS, "returnType");
        parameterName = ExpandedName.makeName(schemaNS, "parameter");
        raisesName = ExpandedName.makeName(schemaNS, "raises");
        directionName = ExpandedName.makeName(schemaNS, "direction");
        parameterTypeName = ExpandedName.makeName(schemaNS, "parameterType");
        raisesTypeName = ExpandedName.makeName(schemaNS, "raisesType");
        extendedPropertiesName = ExpandedName.makeName(schemaNS, "extendedProperties");
        attributeTypeName = ExpandedName.makeName(schemaNS, "attributeType");
        isKeyName = ExpandedName.makeName(schemaNS, "isKey");
        isReadableName = ExpandedName.makeName(schemaNS, "isReadable");
        isWriteableName = ExpandedName.makeName(schemaNS, "isWriteable");
        defaultName = ExpandedName.makeName(schemaNS, "default");
        unionMemberName = ExpandedName.makeName(schemaNS, "unionMember");


    }

    /**
     * For reference components, removes every foreign attribute through the iterator and skips the
     * default visit; all other components go through the default visitor. Every component must be
     * a DefaultComponent, because of the cast.
     */
    static final class ForeignAttributeStripper extends SmVisitor.Default {
        public void visitComponent(SmComponent c) throws SmException {
            DefaultComponent dc = (DefaultComponent) c;
            if (dc.isReference()) {
                Iterator k = c.getMetaForeignAttributes();
                while (k.hasNext()) {
                    k.next();
                    k.remove();
                }
            } else {
                super.visitComponent(c);
            }
        }
    }
}
