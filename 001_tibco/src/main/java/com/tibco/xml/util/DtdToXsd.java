/*
 * Converts a DTD whose element names carry namespace prefixes into one XML Schema file per
 * namespace. main reads a prefix-to-namespace file, parses the DTD and walks it with
 * DtdSchemaConverter. The converter moves each data component into the schema for its namespace,
 * maps DTD built-in types to XSD types and keeps the results in a schema cache keyed by namespace.
 * Components it does not place go to a schema with no namespace. After error checking, the empty
 * prefix is renamed so the XSDWriter has a prefix for every namespace, and each non-empty schema
 * is written as UTF-8 to a file named from the DTD location and the namespace.
 */
package com.tibco.xml.util;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.error.helpers.ErrorTracer;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmVisitorHost;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.build.MutableElement;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.validation.impl.SchemaErrorHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.validation.schema.CachedSchema;

import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xml.sax.InputSource;

/**
 * Converts a 'namespaced' DTD into XML Schema documents, one per namespace.
 * 		Using Qualified Names in DTDs:
 * 		
 * "...where an element type is never declared with a prefix, but the attributes used 
 * to qualify the element are declared as
 * <!ATTLIST ...
 * xmlns CDATA #FIXED "uri"
 * xmlns:prefix CDATA #FIXED "uri"
 * >
 * and the attributes are used in elements as:
 * <element xmlns="uri" xmlns:prefix="uri" />"
 */
public class DtdToXsd {

	/**
	 * Needs exactly two arguments, the DTD path and the prefix mapping file; any other count
	 * prints the usage and exits with status 1.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.out.println("Usage: java -jar dtd2xsd.jar dtd-file prefix-Mapping");
			System.out.println("   where dtd-file is a 'namespaced' DTD");
			System.out.println("   where prefix-Mapping contains lines with a prefix and its namespace");
			System.out.println("        - use xmlns for the empty prefix and xmlns:prefix for the others");
			System.out.println("        - lines starting with '#' or ';' are ignored");
			System.out.println("");
			System.out.println(XMLSDK.getBuildString());
			System.exit(1);;
		}
		// Loaded before the visit because the converter resolves prefixes and reads the default
		// namespace from this map.
		final Map prefixMap = loadPrefixMap(args[1]);
		final SmVisitorHost dtd = SmParseSupport.parseSchema(new InputSource(args[0]), "FULL_CONSTRAINT_CHECKS");
		final DtdSchemaConverter extractor = new DtdSchemaConverter(prefixMap);
		// The visit fills extractor.schemaCache, which every later step reads, so it must finish
		// before checking or writing.
		dtd.accept(extractor);

		// check all extracted schemas
		for (Iterator itr = extractor.schemaCache.getAllSchemas(); itr.hasNext(); ) {
			((SmSchema) itr.next()).checkErrors(new SchemaErrorHandler(new ErrorTracer()));	
		}

		// Must run after the converter was built: its constructor reads the "" entry, and removing
		// that entry earlier would leave it with no default namespace, so unprefixed elements
		// would not be converted.
		prepareForWriting(prefixMap);
		
		// Built after prepareForWriting, so the former default namespace is bound to a generated
		// prefix such as "ns0" instead of the empty one.
		final DefaultNamespaceContext xsdNamespaceContext = new DefaultNamespaceContext(prefixMap);
		// qualify all elements and attributes
		final XSDWriter xsdWriter = new XSDWriter();
		xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-elementFormDefault", Boolean.TRUE);
		xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.Qualified-attributeFormDefault", Boolean.TRUE);
		xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.NamespaceContext", xsdNamespaceContext);
		// Every referenced namespace is imported, and its schemaLocation is the generated file
		// name of that namespace's cached schema.
		xsdWriter.setProperty("com.tibco.xml.util.XSDWriter.DeclareImports", new XSDWriter.DeclareImports() {
			public boolean declareImport(String importedNamespace) {
				return true;
			}
			public String getLocation(String namespace) {
				return extractor.schemaCache.getSchema(namespace).getLocation();
			}
		});
		
		for (Iterator itr = extractor.schemaCache.getAllSchemas(); itr.hasNext(); ) {
			final SmSchema schema = (SmSchema) itr.next();
			// Schemas with no components are not written.
			if (!schema.getComponents(-1).hasNext()) {
				continue;
			}
			
			// find imported namespaces
			NamespaceCounter nsCounter = new NamespaceCounter();
			// The counter collects the namespaces this schema refers to; the writer uses them for
			// its import declarations.
			schema.accept(nsCounter);
			
			// The declaration is written by hand ahead of the writer's output, and it names UTF-8
			// to match the stream's encoding.
			final OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(schema.getLocation()), "UTF-8");
			writer.write("<?xml version='1.0' encoding='UTF-8'?>");
			xsdWriter.write(schema, writer, nsCounter.getImportedNamespaces());
			writer.flush();
			writer.close();
			System.out.println(schema.getLocation());
		}
	}

	/**
	 * Each line is split at its first space: "xmlns:a urn:a" and "a urn:a" both give key "a", and
	 * "xmlns urn:d" gives key "". A later line with the same prefix overwrites an earlier one.
	 */
	private static Map loadPrefixMap(String fileName) throws IOException {
		final Map prefixMap = new HashMap();
		
		String line;
		String prefix;
		int delim;
		
		final LineNumberReader reader = new LineNumberReader(new FileReader(fileName));
	
		// Each line maps a prefix to a namespace
		for (line = reader.readLine(); line != null; line = reader.readLine()) {
			line = line.trim();
			// Ignore comments and empty lines.
			if (line.length() == 0 || line.charAt(0) == '#' || line.charAt(0) == ';') {
				continue;
			}
			
			// Find the namespace first
			delim = line.indexOf(' ');
			// When there is no space, delim is -1 and this is the whole line, but the check below
			// rejects the line anyway; "abc" is reported and skipped.
			String namespace = line.substring(delim + 1).trim();
			
			if (delim == -1 || namespace.length() == 0) {
				System.err.println("Ignored line #" + reader.getLineNumber() + ": <" + line + ">");
				System.err.println("    Lines should be in the form: prefix<SPACE>namespace");
				System.err.println("    Use xmlns for empty prefix; xmlns:prefix or just prefix for the rest.");
				System.err.println();
				continue;
			}
			
			prefix = line.substring(0, delim);		
			// "xmlns:" is tested before "xmlns" so that "xmlns:p" becomes "p" and not ":p".
			if (prefix.startsWith("xmlns:")) {
				prefix = prefix.substring("xmlns:".length());
			} else if (prefix.startsWith("xmlns")) {
				prefix = prefix.substring("xmlns".length());
			}
			if (prefix.indexOf(':') != -1) {
				System.out.println("Ignored line #" + reader.getLineNumber() + ": prefix <" + prefix + "> can't contain colon(s)");
				continue;
			}
			prefixMap.put(prefix, namespace);
		}
		return prefixMap;
	}
	// the empty prefix is moved to a generated "nsN" prefix
	private static void prepareForWriting(Map prefixMap) {
		// Example: with "" -> U and "ns0" already taken, the loop tries ns0 and then ns1, so U is
		// stored under "ns1". Without an empty prefix the map is unchanged.
		String emptyNs = (String)prefixMap.remove("");
		if (emptyNs != null) {
			int nsCtr = 0;
			String ns;
			do {
				ns = new StringBuffer("ns").append(nsCtr++).toString();
			} while (prefixMap.containsKey(ns));
			prefixMap.put(ns, emptyNs);
		}
	}
	
	/**
	 * A visitor over the parsed DTD schema that changes its components in place and registers them
	 * in per-namespace schemas. visitSchema drives the walk, and the base visit dispatches to the
	 * overridden methods below.
	 */
	static final class DtdSchemaConverter extends SmVisitor.Default {		
		private static final Map TYPE_MAP = new HashMap();
		private static final int ALLOWED_DERIVATIONS = 3;
		private static final int ALLOWED_SUBSTITUTIONS = 7;
		static {
			// Lookups for this key yield null, and resolveBuiltinType passes that null on as the
			// component's type.
			TYPE_MAP.put(DTDFlavor.ANY_TYPE, null);
			TYPE_MAP.put(DTDFlavor.ANY_SIMPLE_TYPE, XSDL.ANY_SIMPLE_TYPE);
			TYPE_MAP.put(DTDFlavor.STRING, XSDL.STRING);
			TYPE_MAP.put(DTDFlavor.NMTOKEN, XSDL.NMTOKEN);
			TYPE_MAP.put(DTDFlavor.NMTOKENS, XSDL.NMTOKENS);
			TYPE_MAP.put(DTDFlavor.NAME, XSDL.NAME);
			TYPE_MAP.put(DTDFlavor.ID, XSDL.ID);
			TYPE_MAP.put(DTDFlavor.IDREF, XSDL.IDREF);
			TYPE_MAP.put(DTDFlavor.IDREFS, XSDL.IDREFS);
			TYPE_MAP.put(DTDFlavor.ENTITY, XSDL.ENTITY);
			TYPE_MAP.put(DTDFlavor.ENTITIES, XSDL.ENTITIES);
			TYPE_MAP.put(DTDFlavor.NOTATION, XSDL.NOTATION);
			TYPE_MAP.put(DTDFlavor.INT, XSDL.INT);
			TYPE_MAP.put(DTDFlavor.NUMBER, XSDL.DECIMAL);
			TYPE_MAP.put(DTDFlavor.BOOLEAN, XSDL.BOOLEAN);
			TYPE_MAP.put(DTDFlavor.DATETIME, XSDL.DATETIME);
			TYPE_MAP.put(DTDFlavor.DATETIMETZ, XSDL.DATETIME);
			TYPE_MAP.put(DTDFlavor.DATE, XSDL.DATE);
			TYPE_MAP.put(DTDFlavor.TIME, XSDL.TIME);
			TYPE_MAP.put(DTDFlavor.TIMETZ, XSDL.TIME);
			TYPE_MAP.put(DTDFlavor.I1, XSDL.BYTE);
			TYPE_MAP.put(DTDFlavor.I2, XSDL.SHORT);
			TYPE_MAP.put(DTDFlavor.I4, XSDL.INT);
			TYPE_MAP.put(DTDFlavor.I8, XSDL.LONG);
			TYPE_MAP.put(DTDFlavor.UI1, XSDL.UNSIGNED_BYTE);
			TYPE_MAP.put(DTDFlavor.UI2, XSDL.UNSIGNED_SHORT);
			TYPE_MAP.put(DTDFlavor.UI4, XSDL.UNSIGNED_INT);
			TYPE_MAP.put(DTDFlavor.UI8, XSDL.UNSIGNED_LONG);
			TYPE_MAP.put(DTDFlavor.FLOAT, XSDL.FLOAT);
			TYPE_MAP.put(DTDFlavor.R4, XSDL.FLOAT);
			TYPE_MAP.put(DTDFlavor.R8, XSDL.DOUBLE);
			TYPE_MAP.put(DTDFlavor.FIXED144, XSDL.DECIMAL);
			TYPE_MAP.put(DTDFlavor.UUID, XSDL.NORMALIZED_STRING);
			TYPE_MAP.put(DTDFlavor.URI, XSDL.URI_REFERENCE);
			TYPE_MAP.put(DTDFlavor.BINHEX, XSDL.HEX_BINARY);
			TYPE_MAP.put(DTDFlavor.BINBASE64, XSDL.BASE64_BINARY);
			// char becomes a normalizedString of length 1
			final MutableComponentFactory componentFactory = DefaultComponentFactory.getInstance();
			final MutableType charType = componentFactory.createType();
			charType.setBaseType(XSDL.NORMALIZED_STRING);
			charType.setValueType(charType.getBaseType().getValueType());
			charType.setAtomicType(charType.getBaseType().getAtomicType());
			final MutableTypeFacet lengthFacet = componentFactory.createTypeFacet();
			lengthFacet.setExpandedName(XSDL.LENGTH.getExpandedName());
			lengthFacet.setTypedValue(XsNonNegativeInteger.ONE);
			charType.addFacet(lengthFacet);
			TYPE_MAP.put(DTDFlavor.CHAR, charType);
		}

		/**
		 * Holds one schema per target namespace, with null as the key for no namespace; main reads
		 * it after the visit.
		 */
		final DefaultSchemaCache schemaCache;
		final String defaultNamespace;
		
		String locationPrefix;
		Map prefixMap;
		/**
		 * Records every component placed by addComponent; visitSchema uses it to tell converted
		 * components from leftovers.
		 */
		Set convertedComponents = new HashSet();
		
		/**
		 * The namespace's schema is created on first use and reused after that; a CachedSchema
		 * wrapper is unwrapped to reach the mutable schema. A name that still contains a colon
		 * stops the conversion with an SmException.
		 */
		private void addComponent(MutableDataComponent component, String namespace, String unprefixedName) throws SmException {
			SmSchema schema = schemaCache.getSchema(namespace);
			MutableSchema builder;
			if (schema == null) {
				builder = DefaultComponentFactory.getInstance().createSchema();
				builder.setFlavor(XSDL.FLAVOR);
				builder.setNamespace(namespace);
				setSchemaLocation(builder);
				schemaCache.putSchema(namespace, builder);
				// The component's schema is whatever object the cache returns, while the component
				// itself is added to the mutable builder.
				schema = schemaCache.getSchema(namespace);
			} else if (schema instanceof CachedSchema) {
				builder = (MutableSchema) ((CachedSchema) schema).getSchema();
			} else {
				builder = (MutableSchema) schema;
			}
			if (unprefixedName.indexOf(':') != -1) {
				throw new SmException(unprefixedName + " is not a valid NCName");			
			}

			component.setExpandedName(ExpandedName.makeName(namespace, unprefixedName));
			component.setSchema(schema);
			builder.addSchemaComponent(component);
			convertedComponents.add(component);
		}

		public void visitSchema(SmSchema schema) throws SmException {
			
			// Example: "/d/doc.DTD" becomes "/d/doc_", since the extension check ignores case; the
			// null-namespace file is then "/d/doc_s-null.xsd".
			locationPrefix = schema.getLocation();
			if (locationPrefix.toLowerCase().endsWith(".dtd")) {
				locationPrefix = locationPrefix.substring(0, locationPrefix.length()-4);
			}
			locationPrefix = locationPrefix + "_";
			
			// The base visit runs first so that convertedComponents is complete before the
			// leftovers are sorted.
			super.visitSchema(schema);
					
			// move all leftover components to a schema without namespace and empty the DTD schema
			MutableSchema unknown = null;
			// Every component is removed from the DTD schema. Unconverted ones, such as unprefixed
			// attributes, or unprefixed elements when there is no default namespace, go to the
			// no-namespace schema.
			for (Iterator itr = schema.getComponents(1); itr.hasNext(); ) {
				Object component = itr.next();
				if (!convertedComponents.contains(component)) {
					if (unknown == null) {
						// A no-namespace schema may already exist, because addComponent creates
						// one when a prefix has no mapping.
						final SmSchema existing = schemaCache.getSchema(null);
						if (existing instanceof CachedSchema) {
							unknown = (MutableSchema) ((CachedSchema) existing).getSchema();
						} else if (existing != null) {
							unknown = (MutableSchema) existing;
						}
					}
					if (unknown == null) {
						unknown = DefaultComponentFactory.getInstance().createSchema();
						unknown.setFlavor(XSDL.FLAVOR);
						setSchemaLocation(unknown);
					}
					unknown.addSchemaComponent((SmComponent) component);
				}
				itr.remove();
			}
			// Only a newly created schema is put into the cache; an existing one is already there.
			if (unknown != null && schemaCache.getSchema(null) == null) {
				schemaCache.putSchema(null, unknown);
			}
		}

		public void visitDataComponent(SmDataComponent component) throws SmException {

			final String chunk = component.getName();
			final String prefix = XMLStringUtilities.getNamePrefix(chunk);
			final String name = XMLStringUtilities.getUnqualifiedName(chunk);
			if (prefix.length() == 0) {
				// unprefixed elements go to the default namespace
				if (defaultNamespace != null && component instanceof SmElement) {
					addComponent((MutableDataComponent) component, defaultNamespace, name);
				}
			} else {
				// A prefix missing from the map gives null here, so addComponent puts the
				// component in the no-namespace schema.
				final String namespace = (String) prefixMap.get(prefix);
				addComponent((MutableDataComponent) component, namespace, name);
			}
				
			// Types are resolved for every data component, whether or not it was moved to a
			// namespace.
			resolveBuiltinType((MutableDataComponent) component);
			super.visitDataComponent(component);
		}

		public void visitElement(SmElement element) throws SmException {
			((MutableElement) element).setAllowedDerivation(ALLOWED_DERIVATIONS);
			((MutableElement) element).setAllowedSubstitution(ALLOWED_SUBSTITUTIONS);
			super.visitElement(element);
		}

		/**
		 * Only types with no namespace are changed. Example: for a chain T1 -> T2 -> native
		 * STRING, the loop stops with type T2 and baseType STRING, so T2 is rebased onto the
		 * mapped XSD string and T1 keeps T2 as its base. The loop relies on the chain reaching a
		 * native type.
		 */
		private static void resolveBuiltinType(MutableDataComponent component) {
			SmType type = component.getType();
			if (type.getNamespace() == null) {
				if (type.isNative()) {
					component.setType((SmType) TYPE_MAP.get(type));
				} else {
					// find the topmost non-native type and rebase it on the mapped XSD type
					SmType baseType = type;
					while (true) {
						type = baseType;
						baseType = baseType.getBaseType();
						if (baseType.isNative()) {
							break;
						}
					}
					((MutableType) type).setBaseType((SmType) TYPE_MAP.get(baseType));
				}
			}
		}
				

		/**
		 * The xmlns attributes are removed from the group before the base visit, so the visit
		 * never reaches them through this group.
		 */
		public void visitAttributeGroup(SmAttributeGroup attributeGroup) throws SmException {
			for (Iterator i = attributeGroup.getParticles(); i.hasNext(); ) {
				SmParticle particle = (SmParticle) i.next();
				SmComponent component = particle.getTerm();
				if (component instanceof SmAttribute && component.getName().startsWith("xmlns")) {
					i.remove();
				}
			}
			super.visitAttributeGroup(attributeGroup);
		}

		/**
		 * Each of these characters becomes '_' in a generated file name.
		 */
		private static final String ILLEGAL_FILE_CHARS = "\\/:*?\"<>|";
			
		private void setSchemaLocation(MutableSchema schema) {
			final String namespace = schema.getNamespace();
			if (namespace == null) {
				schema.setLocation(new StringBuffer().append(locationPrefix).append("s-null.xsd").toString());
				return;
			}

			final StringBuffer location = new StringBuffer(locationPrefix);
			
			for (int i = namespace.startsWith("http://") ? "http://".length() : 0; i < namespace.length(); ++i) {
				final char ch = namespace.charAt(i);
				if (-1 != ILLEGAL_FILE_CHARS.indexOf(ch)) {
					location.append('_');
				} else if ('%' == ch && -1 != parseHexEscape(namespace, i + 1)) {
					location.append((char) parseHexEscape(namespace, i + 1));
					i += 2;
				} else {
					location.append(ch);
				}
			}
			location.append(".xsd");
			
			schema.setLocation(location.toString());
		}
		/**
		 * Returns the value of the two hex digits at index, or -1 when fewer than two characters
		 * remain or they do not parse as hex.
		 */
		private static int parseHexEscape(String chunk, int index) {
			if (index + 1 < chunk.length()) {
				try {
					return Integer.parseInt(chunk.substring(index, index + 2), 16);
				} catch (NumberFormatException e) {
					return -1;
				}
			}
			return -1;
		}

		/**
		 * The default namespace is read once here. The map is kept by reference, so removals made
		 * later by prepareForWriting reach prefixMap but not defaultNamespace.
		 */
		public DtdSchemaConverter(Map jnb2xmlNs) {
			schemaCache = new DefaultSchemaCache();
			this.prefixMap = jnb2xmlNs;
			this.defaultNamespace = (String) jnb2xmlNs.get("");
		}
	}
}
