/*
 * Turns an AE schema repository XML document into a cache of XSD schema models, and can write each
 * model to a file. parseSchema runs the SAX reader, whose events pass through SAXContent2XmlStream
 * and ShallowXmlStreamDriver back to this object. The repository root is handed to a
 * RootElementHandler, which fills m_schemaCache through getOrCreateSchema and putSchema. After
 * parsing, the cache goes through several passes: stripping meta attributes from references,
 * naming components, adding imports or checking errors, remapping scalars, and dropping empty
 * schemas. main and writeSchemas turn flags into a policy map, call extractSchemas, then
 * writeSchemaFiles picks file names and prefixes and writes each schema. Policies must be set
 * before parseSchema, because the derived fields are read while parsing.
 */
package com.tibco.xml.schema.parse.ae;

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
import com.tibco.xml.schema.parse.ae2xsd.TypeRemapVisitor;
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
 * Translates AE schema repository documents into XML schemas.
 */
public class AE2XSD extends ShallowXmlStreamHandlerBase implements
		SchemaModelHandler, SchemaModelProvider {

	/**
	 * Used by getOrCreateSchema to build new schemas; the constructor substitutes the shared
	 * DefaultComponentFactory instance when it is given null.
	 */
	MutableComponentFactory factory;

	/**
	 * A fresh cache is created at the start of each parseSchema and set back to null before it
	 * returns, so getSchema, putSchema and getOrCreateSchema only work while a parse is running.
	 */
	protected DefaultSchemaCache m_schemaCache;

	/**
	 * Each instance has its own reader; the constructor installs a content handler chain on it
	 * that routes every parse back to this object.
	 */
	protected XMLReader m_parser = SaxSupport.getXMLReader();

	/**
	 * Holds the raw string value of every policy passed to setPolicy, including keys that have no
	 * derived field here, such as DON_T_EXTEND_AE; getPolicy reads them back.
	 */
	protected Map m_policies;

	///////////////////////////////////////////
	// Project tracking
	///////////////////////////////////////////

	private transient MutableSchema currentSchema;
	/**
	 * Only assigned in TNS-cache mode: the part of the unescaped system ID from the last
	 * "/AESchemas/" onward.
	 */
	private transient String projectDir;

	///////////////////////////////////////////
	// Tracking of visited types
	///////////////////////////////////////////
	private Set visitedTypes = new HashSet();

	///////////////////////////////////////////////////
	// schema translator config info
	///////////////////////////////////////////////////

	/** contains info about the ns mappings */
	public static final TnsSchemaExporter EXPORTER = new TnsSchemaExporter(
			new String[] { "aeschema" },
			new TnsSchemaExporter.NamespaceMapping[] { new TnsSchemaExporter.NamespaceMapping("http://www.tibco.com/xmlns/ae2xsd/2002/05", "", "ae2xsd") },
			new String[] { "http://www.tibco.com/xmlns/ae2xsd/2002/05" },
			AEConstants.baseDocContext, AEConstants.baseContext);

	/**
	 * Keys for m_policies as built by main; a policy counts as on only when its value equals
	 * POLICY_TRUE exactly, so "TRUE" or "yes" leave it off.
	 */
	public static final String MAKE_BW_RPC_SCHEMAS_POLICY = "MAKE_BW_RPC_SCHEMAS";
	public static final String DONT_USE_FNA_POLICY = "DON_T_USE_FNA";
	public static final String DONT_EXTEND_AE_POLICY = "DON_T_EXTEND_AE";
	public static final String DONT_HANDLE_OPS_POLICY = "DON_T_HANDLE_OPERATIONS";
	public static final String DISALLOW_COLLISIONS_POLICY = "DISALLOW_COLLISIONS";
	public static final String NO_NILLABLE_POLICY = "NO_NILLABLE";
	/**
	 * Holds the same string as NO_NILLABLE_POLICY, so either constant reaches the same setPolicy
	 * branch.
	 */
	public static final String NO_NILLABLE = "NO_NILLABLE";
	public static final String BASE_NAMESPACE = "BASE_NAMESPACE";
	public static final String XSD_SCALARS_POLICY = "XSD_SCALARS";
	public static final String AE_CUSTOM_SCALARS_POLICY = "AE_CUSTOM_SCALARS";
	public static final String COMPATIBLE_2_0_POLICY = "COMPATIBLE_2_0";
	public static final String COMPATIBLE_2_0 = "COMPATIBLE_2_0";
	/**
	 * Read only by extractSchemas and passed to the constructor, because it fixes the element
	 * namespaces there; setPolicy has no branch for it.
	 */
	public static final String TNS_CACHE_COMPATIBLE_POLICY = "TNS_CACHE_COMPATIBLE";
	public static final String POLICY_TRUE = "true";

	/**
	 * Reset to 0 by parseSchema; nextId pre-increments it, so the first id in each document is 1.
	 */
	private int idCounter; // per document

	Map schemaIndex = new HashMap();

	////////////////////////////////////////////////////////////////////
	// policy information
	////////////////////////////////////////////////////////////////////
	String baseNamespace;

	/**
	 * Fixed at construction. It chooses the element namespaces and makes parseSchema add TnsImport
	 * entries instead of calling checkErrors.
	 */
	boolean tnsCacheCompatible;

	/**
	 * Starts false; setPolicy has no branch that changes it.
	 */
	boolean legacyCompatible;

	/**
	 * setPolicy sets this, makeBwRpcSchemas and aeCustomScalars to true when their policy is
	 * "true". allowCollisions, nillable and handleOperations are the negations of their DISALLOW,
	 * NO_NILLABLE and DON_T policies, so those three stay true by default.
	 */
	boolean xsdScalars;

	boolean makeBwRpcSchemas;

	boolean allowCollisions;

	boolean nillable;

	boolean handleOperations;

	boolean aeCustomScalars;

	/**
	 * Name of the only root element startChildElement accepts; its namespace depends on
	 * tnsCacheCompatible.
	 */
	final ExpandedName repositoryName;

	/**
	 * This and the names below all share the namespace the constructor picks for the current mode.
	 */
	final ExpandedName rpcClassName;

	final ExpandedName className;

	final ExpandedName sequenceName;

	final ExpandedName unionName;

	final ExpandedName scalarName;

	final ExpandedName nameElement;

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

	final ExpandedName javaClassName;

	final ExpandedName scaleName;

	final ExpandedName lengthName;

	final ExpandedName precisionName;

	final ExpandedName dataTypeNameName;

	/**
	 * Parsed once when the class loads, from a bundled resource. parseSchema puts it into every
	 * cache except in TNS-cache mode, and writeSchemaFiles never writes it.
	 */
	public static final SmSchema AE2XSD_SCHEMA;

	/**
	 * Looked up by local name in AE2XSD_SCHEMA during static initialization.
	 */
	static final SmType classType;

	static final SmType unionType;

	/**
	 * map of scalar name to anonymous scalar type, which is the base type with
	 * the facets of the scalar defined within the AE2XSD schema.
	 */
	static final Map scalarTypes;

	// command line option descriptions
	private static final String DONT_EXTEND_AE_HELP = "\tDon't extend ae:class or ae:union (default unless [compatible] is specified)";
	/**
	 * main prints this for -c but does not add any policy to the map.
	 */
	private static final String COMPATIBLE_2_0_HELP = "\t2.0 Compatible version: THIS OPTION NO LONGER SUPPORTED";
	private static final String MAKE_BW_RPC_SCHEMAS_HELP = "\tGenerate BW-5 RPC envelope schemas";
	private static final String DONT_USE_FNA_HELP = "\tDon't write out any foreign namespace attributes";
	private static final String NO_NILLABLE_HELP = "\tDon't make elements nillable";
	private static final String DISALLOW_COLLISIONS_HELP = "\tDon't handle collisions (same named classes, unions, sequence of class, or sequence of union)";
	/**
	 * main prints this followed by the namespace text taken from the -n argument.
	 */
	private static final String BASE_NAMESPACE_HELP = "\tProvide the prefix for generated namespaces (defaults to http://www.tibco.com/xmlns/ae2xsd/2002/05/";
	private static final String DONT_HANDLE_OPS_HELP = "\tDon't generate request/reply elements for operation classes";
	private static final String TNS_CACHE_COMPATIBLE_HELP = "\tTNS_CACHE_COMPATIBLE_POLICY: allow unresolved refs, build TnsImport items";
	private static final String VERSION_HELP = "\tPrint out the version information";
	private static final String XSD_SCALARS_HELP = "\tMap AE scalars directly to XSD scalars";

	/**
	 * toFileName replaces each of these characters with '_'.
	 */
	private static final String ILLEGAL_FILENAME_CHARS = "\\/:*?\"<>|";

	static {
		// Any failure here is rethrown unchecked, which makes class initialization fail, so the
		// class cannot be used at all without this resource.
		try {
			// A null loader means the bootstrap loader, so the lookup falls back to the system
			// class loader.
			ClassLoader loader = AEConstants.class.getClassLoader();
			String ae2xsdXsd = "com/tibco/xml/schema/parse/ae/rsc/AE2XSD.xsd.property";
			InputStream istream = loader == null ? ClassLoader
					.getSystemResourceAsStream(ae2xsdXsd) : loader
					.getResourceAsStream(ae2xsdXsd);
			InputSource isource = new InputSource(istream);
			// Gives the parser a base URI for relative references and a location for error
			// messages.
			isource.setSystemId(ae2xsdXsd);
			AE2XSD_SCHEMA = SmParseSupport.parseSchema(isource, null,
					ErrorThrower.INSTANCE_EAT_WARNINGS, "NO_EXTENDED_CHECKS");
			classType = SmSupport.getType(AE2XSD_SCHEMA, "classType");
			unionType = SmSupport.getType(AE2XSD_SCHEMA, "unionType");
			scalarTypes = new HashMap();
			// Components of kind 0 are cast to SmType here; only simple types go into scalarTypes,
			// and all others are skipped.
			Iterator types = AE2XSD_SCHEMA.getComponents(0);
			while (types.hasNext()) {
				SmType type = (SmType) types.next();
				if (SmSupport.isSimpleType(type)) {
					SmType baseType = type.getBaseType();
					// Every simple type in the bundled schema must derive directly from an XSD
					// built-in type.
					Debug.assertTrue("http://www.w3.org/2001/XMLSchema".equals(baseType.getNamespace()));
					Iterator facets = type.getFacets();
					// A scalar that carries facets maps to a new anonymous restriction of its XSD
					// base that holds those facets. A scalar without facets maps straight to the
					// XSD base type.
					if (facets.hasNext()) {
						// anonymous restriction of the base type carrying the scalar's facets
						MutableType scalarType = DefaultComponentFactory.getInstance().createType();
						scalarType.setBaseType(baseType);
						scalarType.setDerivationMethod(2);
						scalarType.setAllowedDerivation(type.getAllowedDerivation());
						scalarType.setAllowedSubstitution(type.getAllowedSubstitution());
						while (facets.hasNext()) {
							scalarType.addFacet((SmTypeFacet) facets.next());
						}
						scalarTypes.put(type.getName(), scalarType);
						// Skips the put below, so a faceted scalar keeps its anonymous type and
						// not the bare base.
						continue;
					}
					scalarTypes.put(type.getName(), baseType);
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			throw new RuntimeWrapException(ex);
		}
	}

	/**
	 * Builds a translator in the default, non-TNS-cache mode.
	 */
	public AE2XSD(MutableComponentFactory defaultFactory) {
		this(defaultFactory, false);
	}

	public AE2XSD(MutableComponentFactory defaultFactory,
			boolean tnsCacheCompatible) {
		// m_policies must exist before setPolicy is called. Setting the base namespace here makes
		// baseNamespace non-null for parseSchema and lookupType; this value already ends in '/',
		// so it is stored unchanged.
		m_policies = new HashMap();
		setPolicy(BASE_NAMESPACE, "http://www.tibco.com/xmlns/ae2xsd/2002/05/"); // default

		this.tnsCacheCompatible = tnsCacheCompatible;
		this.legacyCompatible = false;
		this.makeBwRpcSchemas = false;
		this.xsdScalars = false;
		this.allowCollisions = true;
		this.nillable = true;
		this.handleOperations = true;
		this.aeCustomScalars = false;
		this.factory = defaultFactory == null ? DefaultComponentFactory
				.getInstance()
				: defaultFactory;
		// Wires the event path: SAX events go to SAXContent2XmlStream, then to
		// ShallowXmlStreamDriver, then to this handler, whose startChildElement receives the root.
		ShallowXmlStreamDriver shallowDriver = new ShallowXmlStreamDriver();
		shallowDriver.setShallowXmlStreamHandler(this);
		SAXContent2XmlStream driver = new SAXContent2XmlStream();
		driver.setXmlStreamHandler(shallowDriver);
		m_parser.setContentHandler(driver);
		m_parser.setErrorHandler(ErrorThrower.INSTANCE_EAT_WARNINGS);

		// The AE element namespace depends on the mode, so the same names are matched under two
		// different URIs.
		String ns = tnsCacheCompatible ? "http://www.tibco.com/xmlns/aemeta/types/2002" : "http://www.tibco.com/namespaces/AESchema";
		repositoryName = ExpandedName.makeName(tnsCacheCompatible ? "http://www.tibco.com/xmlns/repo/types/2002" : "http://www.tibco.com/namespaces/Repository", "repository");
		rpcClassName = ExpandedName.makeName(ns, "rpcClass");
		className = ExpandedName.makeName(ns, "class");
		sequenceName = ExpandedName.makeName(ns, "sequence");
		unionName = ExpandedName.makeName(ns, "union");
		scalarName = ExpandedName.makeName(ns, "scalar");
		nameElement = ExpandedName.makeName(ns, "name");
		memberTypeName = ExpandedName.makeName(ns, "memberType");
		maxLengthName = ExpandedName.makeName(ns, "maxLength");
		elementTypeName = ExpandedName.makeName(ns, "elementType");
		superclassName = ExpandedName.makeName(ns, "superclass");
		attributeName = ExpandedName.makeName(ns, "attribute");
		operationName = ExpandedName.makeName(ns, "operation");
		returnTypeName = ExpandedName.makeName(ns, "returnType");
		parameterName = ExpandedName.makeName(ns, "parameter");
		raisesName = ExpandedName.makeName(ns, "raises");
		directionName = ExpandedName.makeName(ns, "direction");
		parameterTypeName = ExpandedName.makeName(ns, "parameterType");
		raisesTypeName = ExpandedName.makeName(ns, "raisesType");
		extendedPropertiesName = ExpandedName.makeName(ns, "extendedProperties");
		attributeTypeName = ExpandedName.makeName(ns, "attributeType");
		isKeyName = ExpandedName.makeName(ns, "isKey");
		isReadableName = ExpandedName.makeName(ns, "isReadable");
		isWriteableName = ExpandedName.makeName(ns, "isWriteable");
		defaultName = ExpandedName.makeName(ns, "default");
		unionMemberName = ExpandedName.makeName(ns, "unionMember");
		javaClassName = ExpandedName.makeName(ns, "javaClass");
		scaleName = ExpandedName.makeName(ns, "scale");
		lengthName = ExpandedName.makeName(ns, "length");
		precisionName = ExpandedName.makeName(ns, "precision");
		dataTypeNameName = ExpandedName.makeName(ns, "dataTypeName");
	}

	/**
	 * Not re-entrant: it uses the instance fields idCounter and m_schemaCache and the single
	 * m_parser. It returns the filled cache and detaches it from this object. Each pass below
	 * fetches a new iterator, because the previous loop has used up the old one.
	 */
	public DefaultSchemaCache parseSchema(InputSource isource) throws SAXException,
			IOException {
		idCounter = 0;
		m_schemaCache = new DefaultSchemaCache();
		if (!this.tnsCacheCompatible) {
			// Puts the shared AE2XSD schema in the cache next to the generated schemas;
			// writeSchemaFiles maps its namespace to AE2XSD.xsd and does not rewrite it.
			m_schemaCache.putSchema(AE2XSD_SCHEMA.getNamespace(), AE2XSD_SCHEMA);
		}
		// The parse calls startChildElement for the root; the handlers it returns add schemas to
		// m_schemaCache.
		m_parser.parse(isource);

		Iterator schemaIter = m_schemaCache.getAllSchemas();

		// remove the meta attributes of references
		if (!this.tnsCacheCompatible) {
			try {
				// A single stripper is reused for every schema; it holds no per-schema state.
				MetaAttributeStripper stripper = new MetaAttributeStripper();
				while (schemaIter.hasNext()) {
					SmSchema sch = (SmSchema) schemaIter.next();
					sch.accept(stripper);
				}
			} catch (SmException ex) {
				// SmException is wrapped so that it fits this method's SAX signature.
				throw new SAXException(ex);
			}
		}
		schemaIter = m_schemaCache.getAllSchemas();
		// Used only by checkErrors in the non-TNS branch.
		SchemaErrorHandler schemaErrorHandler = new SchemaErrorHandler(
				new ErrorTracer());
		try {
			TypeRemapVisitor replacer = null;
			// With a custom base such as "urn:acme/", scalar types are remapped using scalarTypes,
			// matching lookupType, which also uses scalarTypes whenever the base is not the
			// default.
			if (!baseNamespace.equals("http://www.tibco.com/xmlns/ae2xsd/2002/05/")) {
				replacer = new TypeRemapVisitor(scalarTypes);
			}
			// name the components of the generated schemas
			while (schemaIter.hasNext()) {
				SmSchema sch = (SmSchema) schemaIter.next();
				// Only generated schemas are named. The AE2XSD namespace has no trailing slash, so
				// it never starts with the default base, which ends in "/2002/05/".
				if (sch.getNamespace().startsWith(baseNamespace))
					sch.accept(new SchemaNamer(sch));
			}
			schemaIter = m_schemaCache.getAllSchemas();
			while (schemaIter.hasNext()) {
				SmSchema sch = (SmSchema) schemaIter.next();

				// Excludes AE2XSD_SCHEMA, the one schema in the cache that is not a MutableSchema
				// built by the factory.
				if (!sch.getNamespace().equals("http://www.tibco.com/xmlns/ae2xsd/2002/05")) {
					MutableSchema localSchema = (MutableSchema) sch;
					if (tnsCacheCompatible) {
						// add an import for every referenced namespace
						NamespaceCounter counter = new NamespaceCounter();
						sch.accept(counter);
						ListIterator importedNamespaces = counter.getImportedNamespaces();
						while (importedNamespaces.hasNext()) {
							String importedNS = (String) importedNamespaces.next();
							if (importedNS.equals("http://xmlns.tibco.com/ae2xsd/extendedProperties/2003")) {
								continue;
							}
							TnsImportImpl tnsImport = new TnsImportImpl(null, null, importedNS, SmNamespace.class);
							((TnsDocument) sch).getSingleFragment().addImport(tnsImport);
						}
					} else {
						// Outside TNS-cache mode, problems are reported through the
						// ErrorTracer-backed handler and not turned into imports.
						localSchema.checkErrors(schemaErrorHandler);
					}
					if (replacer != null)
						sch.accept(replacer);
				}
			}
			schemaIter = m_schemaCache.getAllSchemas();
			// filter out empty schemas
			while (schemaIter.hasNext()) {
				SmSchema result = (SmSchema) schemaIter.next();
				// A schema with no components of kind 0 and none of kind 1 is removed from the
				// cache through the iterator, so callers never see it or write it.
				if (!result.getComponents(0).hasNext()
						&& !result.getComponents(1).hasNext()) {
					schemaIter.remove();
				}
			}
		} catch (SmException ex) {
			throw new SAXException(ex);
		}
		DefaultSchemaCache result = m_schemaCache;
		// After this, getSchema and putSchema throw NullPointerException until the next
		// parseSchema.
		m_schemaCache = null;
		return result;
	}

	/**
	 * Always stores the raw value, then updates at most one derived field. Keys without a branch
	 * are only stored. A null value for BASE_NAMESPACE fails at endsWith; "urn:acme" is stored as
	 * "urn:acme/".
	 */
	void setPolicy(String policyName, String value) {
		m_policies.put(policyName, value);

		if (policyName.equals(MAKE_BW_RPC_SCHEMAS_POLICY)) {
			makeBwRpcSchemas = POLICY_TRUE.equals(value);
		} else if (policyName.equals(XSD_SCALARS_POLICY)) {
			xsdScalars = POLICY_TRUE.equals(value);
		} else if (policyName.equals(AE_CUSTOM_SCALARS_POLICY)) {
			aeCustomScalars = POLICY_TRUE.equals(value);
		} else if (policyName.equals(DISALLOW_COLLISIONS_POLICY)) {
			allowCollisions = !POLICY_TRUE.equals(value);
		} else if (policyName.equals(NO_NILLABLE_POLICY)) {
			nillable = !POLICY_TRUE.equals(value);
		} else if (policyName.equals(DONT_HANDLE_OPS_POLICY)) {
			handleOperations = !POLICY_TRUE.equals(value);
		} else if (policyName.equals(BASE_NAMESPACE)) {
			if (!value.endsWith("/")) {
				value = value + '/';
			}
			this.baseNamespace = value;
		}
	}

	/**
	 * Returns the raw string given to setPolicy, or null if the policy was never set.
	 */
	String getPolicy(String policyName) {
		return (String) m_policies.get(policyName);
	}

	/**
	 * With the default base, the type is fetched by name as a kind-0 component of AE2XSD_SCHEMA.
	 * Otherwise it comes from scalarTypes, either as an anonymous faceted type or as an XSD base
	 * type. An unknown name gives null in both cases.
	 */
	SmType lookupType(String type) {

		if ("http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(baseNamespace)) {
			return (SmType) AE2XSD_SCHEMA.getComponent(0, type);
		} else {
			return (SmType) scalarTypes.get(type);
		}
	}

	/**
	 * The driver calls this for the document root. Only the repository element is accepted; any
	 * other root is reported on standard output and gets a null handler.
	 */
	@Override
	public ShallowXmlStreamHandler startChildElement() {

		ExpandedName name = m_cursor.getName();

		if (name.equals(repositoryName)) {
			RootElementHandler peh = new RootElementHandler(this, name);
			if (this.tnsCacheCompatible) {
				String systemId = URISchemeAdapter.unescape(getSystemId());
				// lastIndexOf picks the last occurrence, so
				// ".../p/AESchemas/x/AESchemas/y.aeschema" gives projectDir
				// "/AESchemas/y.aeschema".
				int index = systemId.lastIndexOf("/AESchemas/");
				if (index < 0) {
					throw new RuntimeException(
							"AESchema found outside of /AESchemas folder: "
									+ systemId);
				}
				projectDir = systemId.substring(index);
				// AETypeName is given this object after projectDir has been assigned; the schema
				// it names becomes currentSchema.
				currentSchema = getOrCreateSchema(new AETypeName(this)
						.getNamespace(true));
			}
			return peh;

		}
		System.out.println("Unknown root element " + name);
		return null;
	}

	@Override
	public void endChildElement(ShallowXmlStreamHandler handler) {
	}

	@Override
	public void startDocument() {
	}

	@Override
	public void endDocument() {
	}

	/**
	 * This handler only hands off the root element; stream callbacks at its own level are rejected
	 * with an exception.
	 */
	private static void unsupported() {
		throw new RuntimeException("Call not allowed -- I don't handle anything!");
	}

	@Override
	public void startElement() {
		unsupported();
	}

	@Override
	public void endElement() {
		unsupported();
	}

	@Override
	public void text() {
		unsupported();
	}

	@Override
	public void attribute() {
		unsupported();
	}

	//////////////////////////////////////////
	// Type tracking
	//////////////////////////////////////////
	void registerType(MutableType anonType) {
		// Entries are never removed, so the set keeps growing over every document this instance
		// parses.
		visitedTypes.add(anonType);
	}

	//////////////////////////////////////////
	// Schema cache functionality
	//////////////////////////////////////////
	public SmSchema getSchema(String namespace) {
		// Delegates to the cache of the parse in progress, and returns null for a namespace that
		// has not been added yet.
		return m_schemaCache.getSchema(namespace);
	}

	MutableSchema getOrCreateSchema(String namespace) {
		// Repeated calls with the same namespace return the same instance; the first call creates
		// an XSDL-flavoured schema and stores it.
		MutableSchema schema = (MutableSchema) getSchema(namespace);
		if (null == schema) {
			schema = factory.createSchema();
			schema.setFlavor(XSDL.FLAVOR);
			schema.setNamespace(namespace);
			putSchema(namespace, schema);
		}
		return schema;
	}

	public void putSchema(String namespace, SmSchema schema) {
		// Replaces any schema already stored under that namespace.
		m_schemaCache.putSchema(namespace, schema);
	}

	protected String getCurrentProjectDir() {
		return projectDir;
	}

	MutableSchema getCurrentSchema() {
		// Stays null outside TNS-cache mode, because only startChildElement sets it, and only in
		// that mode.
		return currentSchema;
	}

	/**
	 * Option letters can be combined, as in "-xl". The first argument without a leading '-' is the
	 * input source; any later arguments are output file names, used in the order the schemas come
	 * out of the cache.
	 */
	public static void main(String[] args) {
		try {
			///////////////////////////
			// Parse options
			///////////////////////////
			Map policyMap = new HashMap(3);
			int i = 0;
			if (args.length == 0) {
				printUsage();
				return;
			}
			for (; i < args.length; i++) {
				if (args[i].startsWith("-")) {
					for (int j = 1; j < args[i].length(); j++) {
						switch (args[i].charAt(j)) {
						case 'a':
							System.out.println(DONT_EXTEND_AE_HELP);
							policyMap.put(DONT_EXTEND_AE_POLICY, POLICY_TRUE);
							break;
						case 'x':
							System.out.println(XSD_SCALARS_HELP);
							policyMap.put(XSD_SCALARS_POLICY, POLICY_TRUE);
							break;
						case 'c':
							System.out.println(COMPATIBLE_2_0_HELP);
							break;
						case 'f':
							System.out.println(DONT_USE_FNA_HELP);
							policyMap
									.put(DONT_USE_FNA_POLICY, POLICY_TRUE);
							break;
						case 'b':
							System.out.println(MAKE_BW_RPC_SCHEMAS_HELP);
							policyMap
									.put(MAKE_BW_RPC_SCHEMAS_POLICY, POLICY_TRUE);
							break;
						case 'l':
							System.out.println(DISALLOW_COLLISIONS_HELP);
							policyMap.put(DISALLOW_COLLISIONS_POLICY,
									POLICY_TRUE);
							break;
						case 'o':
							System.out.println(DONT_HANDLE_OPS_HELP);
							policyMap.put(DONT_HANDLE_OPS_POLICY, POLICY_TRUE);
							break;
						case 'i':
							System.out.println(NO_NILLABLE_HELP);
							policyMap.put(NO_NILLABLE_POLICY, POLICY_TRUE);
							break;
						case 't':
							System.out.println(TNS_CACHE_COMPATIBLE_HELP);
							policyMap.put(TNS_CACHE_COMPATIBLE_POLICY, POLICY_TRUE);
							break;
						case 'v':
							// Prints the build string and keeps processing, so -v can be combined
							// with a conversion.
							System.out.println(Version.getBuildString());
							break;
						case 'n':
							// The rest of the argument is the namespace: "-nurn:acme" gives
							// "urn:acme", and setting j to the length ends the letter scan.
							String namespace = args[i].substring(j + 1);
							System.out.print(BASE_NAMESPACE_HELP);
							System.out.println(namespace);
							policyMap.put(BASE_NAMESPACE, namespace);
							j = args[i].length(); // the rest of the argument is the namespace
							break;
						default:
							// An unknown letter stops the run before anything is read or written.
							System.out.println("Unknown option '" + args[i].charAt(j) + '\'');
							printUsage();
							return;
						}
					}
				} else {
					break;
				}
			}

			///////////////////////////
			// Read the input file
			///////////////////////////
			InputSource source = new InputSource(args[i]);
			Iterator schemaIt = extractSchemas(source, policyMap);

			///////////////////////////
			// Save schemas
			///////////////////////////
			String outArgs[] = new String[args.length - i - 1];
			// For args {"-x","in.xml","a.xsd","b.xsd"}, i is 1, so outArgs becomes
			// {"a.xsd","b.xsd"}.
			for (int j = 0, k = i; j < outArgs.length; k++, j++) {
				outArgs[j] = args[k + 1];
			}

			writeSchemaFiles(schemaIt, outArgs, policyMap);
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			// Checked exceptions are unwrapped so that the underlying message is printed before
			// the trace.
			ex = Debug.unwrapException(ex);
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}

	private static void printUsage() {
		System.out
				.println("arguments: [-cafloitv] [-nBaseNamespace] [schemaFName1.xsd [schemaFName2.xsd ..]]");
		System.out.println("c" + COMPATIBLE_2_0_HELP);
		System.out.println("a" + DONT_EXTEND_AE_HELP);
		System.out.println("f" + DONT_USE_FNA_HELP);
		System.out.println("o" + DONT_HANDLE_OPS_HELP);
		System.out.println("i" + NO_NILLABLE_HELP);
		System.out.println("n" + BASE_NAMESPACE_HELP);
		System.out.println("t" + TNS_CACHE_COMPATIBLE_HELP);
		System.out.println("v" + VERSION_HELP);
		System.out.println("l" + DISALLOW_COLLISIONS_HELP);
	}

	/**
	 * Runs the whole conversion: parse with the given policies, then write one file per generated
	 * schema.
	 */
	public static void writeSchemas(InputSource source, String[] outArgs, Map policyMap)
			throws IOException, SAXException {
		Iterator schemas = extractSchemas(source, policyMap);
		writeSchemaFiles(schemas, outArgs, policyMap);
	}

	/**
	 * Works in two passes. The first assigns a file name and a prefix to every schema; the second
	 * writes each file, so that every file's imports can name any other file.
	 */
	private static void writeSchemaFiles(Iterator schemas, String[] outArgs,
			Map policyMap) throws IOException, SAXException {
		///////////////////////////
		// Prepare output
		///////////////////////////
		String fileName;
		int outArgPos = 0;
		// A null array means every file name is derived from its namespace.
		if (outArgs == null) {
			outArgs = new String[0];
		}
		///////////////////////////
		// Generate schemas
		///////////////////////////
		XSDWriter xsdWriter = new XSDWriter();

		NamespaceCounter stats = new NamespaceCounter();
		// namespace URI to output file name
		Map schemaFileMap = new HashMap();
		// The shared schema always maps to this fixed name, so imports of it resolve even though
		// this method never writes it.
		schemaFileMap.put("http://www.tibco.com/xmlns/ae2xsd/2002/05",
				"AE2XSD.xsd");
		List schemasToWrite = new ArrayList();
		MutableNamespaceContext writeTimeNS = new DefaultNamespaceContext();

		// declare common namespaces.
		Object base = policyMap.get(BASE_NAMESPACE);
		// The "ae" prefix is only declared when the default base namespace is in effect.
		boolean useAE2XSDNs = base == null || "http://www.tibco.com/xmlns/ae2xsd/2002/05/".equals(base);
		if (useAE2XSDNs) {
			writeTimeNS.add("ae", "http://www.tibco.com/xmlns/ae2xsd/2002/05");
		}
		// XSD components are written without a prefix.
		writeTimeNS.add("", "http://www.w3.org/2001/XMLSchema");
		writeTimeNS.add("aex", "http://xmlns.tibco.com/ae2xsd/extendedProperties/2003");

		// prefixes for the namespaces of all schemas being written
		MutableNamespaceContext declaredNS = new DefaultNamespaceContext(writeTimeNS);

		// Explicit names are used first. With outArgs {"a.xsd"} and two generated schemas, the
		// first gets "a.xsd" and the second gets toFileName of its namespace. Every namespace,
		// including AE2XSD's, gets a prefix.
		while (schemas.hasNext()) {
			SmSchema schema = (SmSchema) schemas.next();
			if (!"http://www.tibco.com/xmlns/ae2xsd/2002/05".equals(schema.getNamespace())) {
				if (outArgPos < outArgs.length) {
					fileName = outArgs[outArgPos];
					outArgPos++;
				} else {
					fileName = toFileName(schema.getNamespace());
				}
				schemaFileMap.put(schema.getNamespace(), fileName);
				schemasToWrite.add(schema);
			}
			declareNamespace(declaredNS, schema.getNamespace());
		}

		// Foreign attributes are written unless the DON_T_USE_FNA policy is "true".
		boolean writeForeignAttributes = !POLICY_TRUE.equals(policyMap
				.get(DONT_USE_FNA_POLICY));

		// The declarer receives the complete namespace-to-file map built above.
		xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", new ImportDeclarer(
				schemaFileMap, useAE2XSDNs));
		if (!writeForeignAttributes) {
			xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.ForeignAttributesWildcard", null);
		}
		// Inherits the common prefixes; it is pushed and popped for each schema so that one file's
		// declarations do not carry over into the next.
		MutableNamespaceContext firstContext = new DefaultNamespaceContext(
				writeTimeNS);
		for (Iterator sit = schemasToWrite.iterator(); sit.hasNext();) {
			SmSchema schema = (SmSchema) sit.next();
			// Determine which attributes/elements to declare in schema.

			try {
				// Gives the counter this schema, which sets the form defaults and imported
				// namespaces read below.
				schema.accept(stats);
			} catch (SmException ex) {
				// Prefers the culprit as the cause, so the trace points at the original failure.
				Exception cause = ex.getCulprit() == null ? ex : ex.getCulprit();
				throw new SAXException(ex.getMessage(), cause);
			}

			xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", stats
					.getAttributeFormDefaultQualified() ? Boolean.TRUE
					: Boolean.FALSE);
			xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", stats
					.getElementFormDefaultQualified() ? Boolean.TRUE
					: Boolean.FALSE);

			fileName = (String) schemaFileMap.get(schema.getNamespace());
			// Creates or overwrites the file at the mapped name, relative to the working
			// directory, using UTF-8 to match the XML declaration written next.
			Writer output = new OutputStreamWriter(new FileOutputStream(fileName), "UTF8");
			output.write("<?xml version='1.0' encoding='UTF-8'?>\n");
			try {
				// set the namespace context up for the xsd writer.
				firstContext.pushNamespaceContext();

				// Declares this schema's own namespace with the prefix chosen for it in the first
				// pass.
				firstContext.add(declaredNS.getPrefixForNamespaceURI(schema
						.getNamespace()), schema.getNamespace());
				// add declarations required for the elements defined
				// within the xsd.
				ListIterator lit = stats.getImportedNamespaces();
				while (lit.hasNext()) {
					String declNS = (String) lit.next();
					try {
						// A namespace that already resolves in this context is left as it is; only
						// unresolved ones get the prefix from declaredNS.
						firstContext.getPrefixForNamespaceURI(declNS);
					} catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
						firstContext.add(declaredNS
								.getPrefixForNamespaceURI(declNS), declNS);
					}
				}

				// reset the list iterator.
				while (lit.hasPrevious())
					lit.previous();

				xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", firstContext);
				xsdWriter.write(schema, output, lit);
				System.out.println("schema.getNamespace() = " + schema.getNamespace()
						+ " in " + fileName);
				output.flush();
				output.close();
				// On a NamespaceNotFoundException this pop and the close above are skipped, and
				// the exception is rethrown as a SAXException.
				firstContext.popNamespaceContext();
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
				throw new SAXException(ex.getMessage(), ex);
			}
		}
	}

	private static void declareNamespace(final MutableNamespaceContext mnsc,
			final String ns) {
		String prefix;
		try {
			// If the namespace already has a prefix, nothing changes.
			mnsc.getPrefixForNamespaceURI(ns);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException ex) {
			int nsIndex = 0;
			boolean done = false;
			// pick the first unused prefix: "base" for the base document namespace, else ns0, ns1, ...
			do {
				// For example, if ns0 and ns1 are taken, another namespace gets ns2. The base
				// document namespace tries "base" first.
				if ("http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/baseDocument".equals(ns) && nsIndex == 0) {
					prefix = "base";
				} else {
					prefix = "ns" + Integer.toString(nsIndex++);
				}
				try {
					mnsc.getNamespaceURIForPrefix(prefix);
				} catch (PrefixToNamespaceResolver.PrefixNotFoundException ex1) {
					done = true;
				}
			} while (!done);
			mnsc.add(prefix, ns);
		}
		return;
	}

	private static String toFileName(String ns) {
		if (ns == null) {
			return "s-null.xsd";
		}
		String fileName;
		if (ns.startsWith("http://xmlns.tibco.com/ae2xsd/rpc/2003/")) {
			fileName = "RPC-"
					+ ns.substring("http://xmlns.tibco.com/ae2xsd/rpc/2003/".length());
		} else if (ns.startsWith("http://www.tibco.com/xmlns/ae2xsd/2002/05/")) {
			fileName = ns.substring("http://www.tibco.com/xmlns/ae2xsd/2002/05/".length());
		} else {
			fileName = ns;
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < fileName.length(); i++) {
			char ch = fileName.charAt(i);
			if (-1 != ILLEGAL_FILENAME_CHARS.indexOf(ch)) {
				sb.append('_');
			} else if ('%' == ch && -1 != hexValue(fileName, i + 1)) {
				sb.append((char) hexValue(fileName, i + 1));
			} else {
				sb.append(ch);
			}
		}
		sb.append(".xsd");
		return sb.toString();
	}

	/**
	 * Needs two characters starting at i. "%4" at the end of the string returns -1, and "%4G"
	 * fails parsing and also returns -1.
	 */
	private static int hexValue(String string, int i) {
		if (i + 1 < string.length()) {
			try {
				return Integer.parseInt(string.substring(i, i + 2), 16);
			} catch (NumberFormatException ex) {
				return -1;
			}
		}
		return -1;
	}

	//////////////////////////////////////////
	// Convenience methods
	//////////////////////////////////////////
	public static SchemaModelProvider extractSchemaProvider(InputSource source)
			throws IOException, SAXException {
		// Uses the default factory and default policies, in non-TNS mode; the returned cache
		// serves as the provider.
		AE2XSD ae2xsd = new AE2XSD(null);
		return ae2xsd.parseSchema(source);
	}

	public static Iterator extractSchemas(InputSource source, Map policyMap)
			throws IOException, SAXException {
		return extractSchemas(source, null, policyMap);
	}

	public static Iterator extractSchemas(InputSource source,
			MutableComponentFactory compFact, Map policyMap) throws IOException,
			SAXException {
		// The TNS flag has to be read before construction, because the constructor fixes the
		// element namespaces from it.
		boolean tnsCacheCompatible = POLICY_TRUE.equals(policyMap
				.get(TNS_CACHE_COMPATIBLE_POLICY));

		AE2XSD ae2xsd = new AE2XSD(compFact, tnsCacheCompatible);
		// Every entry is applied through setPolicy, so keys and values must be Strings, or the
		// casts fail.
		for (Iterator it = policyMap.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			ae2xsd.setPolicy(key, (String) policyMap.get(key));
		}
		DefaultSchemaCache cache = ae2xsd.parseSchema(source);
		return cache.getAllSchemas();
	}

	int nextId() {
		// Pre-increment, so ids run 1, 2, 3 within a document.
		return ++idCounter;
	}

	/**
	 * For reference components it removes every meta foreign attribute and does not descend
	 * further. Other components are visited normally. Every component must be a DefaultComponent,
	 * or the cast fails.
	 */
	final static class MetaAttributeStripper extends SmVisitor.Default {

		@Override
		public void visitComponent(SmComponent component) throws SmException {
			DefaultComponent dc = (DefaultComponent) component;
			if (dc.isReference()) {
				for (Iterator iterator = component.getMetaForeignAttributes(); iterator
						.hasNext();) {
					// The Iterator contract requires next before each remove.
					iterator.next();
					iterator.remove();
				}
			} else {
				super.visitComponent(component);
			}
		}

	}

}
