/*
 * Reads XML converter-definition documents and turns each reflector description into reflector
 * objects, registering them with an XmlReflectorHandler and registering a complex-type converter
 * for each with a TypeConverterHandler. The static loadConverters entry points check their
 * arguments, create a fresh loader per call, and feed it events either by walking an XmlCursor or
 * by a schema-validating parse of a stream against a bundled schema resource. As a stream handler
 * the loader works as a small state machine: startElement picks a state from the element's local
 * name, attribute routes each value into reflector-level fields or into the newest property record
 * according to that state, text keeps pattern text, and endElement builds objects when a
 * reflector, lookup, pattern, prefix or factory element closes. All of this accumulated state
 * lives in instance fields shared across events and is reset as each enclosing element closes.
 */
package com.tibco.xml.conversion.helpers;

import com.tibco.util.Pair;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.StringUtilities;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorHandler;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.XmlCursorSupport;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.parse.SmParseSupport;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.validation.ValidationUtilities;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;
import com.tibco.xml.xpath.pattern.PatternCompiler;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.EmptyFunctionResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Implements both the stream and remark handler interfaces so one object receives the document
 * events and any diagnostic reports raised while they are delivered.
 */
public class ConverterLoader implements XmlRemarkHandler, XmlStreamHandler {
	/**
	 * Class-path resource of the schema that stream input is validated against; it is fetched
	 * through the thread's context class loader.
	 */
	public static final String CONVERTER_LOADER_SCHEMA_RESOURCE = "com/tibco/xml/conversion/ConverterDef.xsd";

	/**
	 * Instances are created only by the static loaders, so each load starts with empty
	 * per-document state.
	 */
	private ConverterLoader() {
	}

	/**
	 * Casts the provider to TypeConverterHandler, so the object passed must also implement that
	 * interface or a ClassCastException is thrown before any reading starts.
	 */
	@Deprecated
	public static void loadConverters(TypeConverterProvider tcp, XmlCursor cursor) {
		loadConverters((TypeConverterHandler) tcp, null, cursor);
	}

	/**
	 * Read converter definitions from a cursor.
	 * 
	 * @param tcp
	 *            The TypeConverterProvider to hold the converters
	 * @param cursor
	 *            the cursor over the converter definition
	 */
	public static void loadConverters(TypeConverterHandler tcp, XmlReflectorHandler rr, SchemaModelProvider smp, XmlCursor cursor) {
		// The schema model provider is not passed on; reading proceeds exactly as in the
		// three-argument form with the same handlers and cursor.
		loadConverters(tcp, rr, cursor);
	}

	/**
	 * Read converter definitions from a cursor.
	 * 
	 * @param tcp
	 *            The TypeConverterProvider to hold the converters
	 * @param cursor
	 *            the cursor over the converter definition
	 */
	public static void loadConverters(TypeConverterHandler tcp, XmlReflectorHandler rr, XmlCursor cursor) {
		// All three arguments are required; a null one raises IllegalArgumentException before any
		// loader is created.
		if (tcp == null)
			throw new IllegalArgumentException("TypeConverterProvider cannot be null");

		if (cursor == null)
			throw new IllegalArgumentException("Converter cursor cannot be null");

		if (rr == null) {
			throw new IllegalArgumentException("XmlReflectorHandler cannot be null");
		}

		// A new loader per call keeps the state of one document from leaking into another.
		ConverterLoader cl = new ConverterLoader();
		cl.typeConverterHandler = tcp;
		cl.xmlReflectorHandler = rr;

		try {
			// The visitor replays the cursor's nodes as handler calls; this path goes through no
			// ConverterValidator, so the input is not checked against the converter schema.
			XmlCursorSupport.visit(cursor, cl);
		} catch (SAXException exc) {
			// When the SAXException wraps a cause, the cause is rethrown wrapped directly, so
			// callers see the original failure rather than the SAX envelope.
			Exception nestedExc = exc.getException();
			if (nestedExc != null) {
				throw new RuntimeWrapException(nestedExc.getMessage(), nestedExc);
			} else {
				throw new RuntimeWrapException(exc.getMessage(), exc);
			}
		}
	}

	/**
	 * Read a converter definition file.
	 * 
	 * @param tcp
	 *            The TypeConverterProvider to hold the converters
	 * @param filename
	 *            the file containing the converter definition
	 */
	@Deprecated
	public static void loadConverters(TypeConverterHandler tcp, String filename) throws FileNotFoundException, IOException {
		loadConverters(tcp, null, filename);
	}

	/**
	 * Read a converter definition file.
	 * 
	 * @param tcp
	 *            The TypeConverterProvider to hold the converters
	 * @param filename
	 *            the file containing the converter definition
	 */
	public static void loadConverters(TypeConverterHandler tcp, XmlReflectorRegistry rr, String filename) throws FileNotFoundException, IOException {
		if (tcp == null)
			throw new IllegalArgumentException("TypeConverterProvider cannot be null");

		if (filename == null)
			throw new IllegalArgumentException("Filename cannot be null");

		if (rr == null) {
			throw new IllegalArgumentException("XmlReflectorHandler cannot be null");
		}
		ConverterLoader cl = new ConverterLoader();
		cl.fileName = filename;
		cl.typeConverterHandler = tcp;
		cl.xmlReflectorHandler = rr;

		// The absolute path becomes the document's system id, so relative references inside the
		// file resolve against the file's own location.
		File f = new File(filename);
		InputStream s = new FileInputStream(f);
		loadConverters(tcp, rr, null, s, f.getAbsolutePath());
	}

	/**
	 * Read a converter definition file from a stream.
	 * 
	 * @param tcp
	 *            The TypeConverterProvider to hold the converters
	 * @param stream
	 *            the stream containing the converter definition
	 */
	@Deprecated
	public static void loadConverters(TypeConverterProvider tcp, EntityResolver er, InputStream stream, String documentURL) throws FileNotFoundException, IOException {
		loadConverters((TypeConverterHandler) tcp, null, er, stream, documentURL);
	}

	/**
	 * Read a converter definition file from a stream.
	 * 
	 * @param tcp
	 *            The TypeConverterProvider to hold the converters
	 * @param stream
	 *            the stream containing the converter definition
	 */
	public static void loadConverters(TypeConverterHandler tcp, XmlReflectorHandler rr, EntityResolver er, InputStream stream, String documentURL) throws FileNotFoundException, IOException {
		// Unlike the cursor form, the stream itself is not checked here; a null stream fails later
		// inside the parser.
		if (tcp == null)
			throw new IllegalArgumentException("TypeConverterProvider cannot be null");

		if (rr == null) {
			throw new IllegalArgumentException("XmlReflectorHandler cannot be null");
		}
		ConverterLoader cl = new ConverterLoader();
		cl.typeConverterHandler = tcp;
		cl.xmlReflectorHandler = rr;

		// The system id gives the parser a base for relative references and a location to report
		// in errors.
		InputSource source = new InputSource(stream);
		source.setSystemId(documentURL);

		try {
			XMLReader reader = ValidationUtilities.createDefaultXMLReader();

			// Each call uses its own schema cache, so the converter schema registered here is not
			// shared between loads.
			DefaultSchemaCache volCache = new DefaultSchemaCache();
			ConverterValidator vh = new ConverterValidator(volCache, true);
			// The schema must be in the cache before parse starts, so validation can find the
			// definitions for the document's namespace.
			registerConverterSchema(volCache);
			// Validated events are forwarded to the loader; the entity resolver lets the caller
			// control how external references are fetched.
			vh.setXmlStreamHandler(cl);
			vh.setEntityResolver(er);
			reader.setContentHandler(vh);
			// Parsing drives validation and the loader's callbacks in one pass, so reflectors are
			// registered as each definition element closes, not after the whole file is read.
			reader.parse(source);

		} catch (ParserConfigurationException pcexc) {
			throw new RuntimeWrapException(pcexc.getMessage(), pcexc);
		} catch (SAXException exc) {
			// A nested cause is rethrown with a prefix naming the definition file as its source; a
			// bare SAXException is wrapped as is.
			Exception nestedExc = exc.getException();
			if (nestedExc != null) {
				throw new RuntimeWrapException("From converter definition file: " + nestedExc.getMessage(), nestedExc);
			} else {
				throw new RuntimeWrapException(exc.getMessage(), exc);
			}
		}
	}

	/** Register schema for file with SchemaModelHandler. */
	private static void registerConverterSchema(SchemaModelHandler vol) {
		// With no handler there is nowhere to register the schema, so nothing is loaded.
		if (vol != null) {
			try {
				// The parsed schema is registered under its own target namespace, which is the key
				// the validator uses to find it.
				InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(CONVERTER_LOADER_SCHEMA_RESOURCE);
				SmSchema sm = SmParseSupport.parseSchema(new InputSource(is));
				vol.putSchema(sm.getNamespaceURI(), sm);
			} catch (SAXException gex) {
				// Parse and I/O failures only print a stack trace and return, so the following
				// parse runs without this schema in the cache.
				gex.printStackTrace();

			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Document-level events carry nothing the loader needs, so these callbacks do nothing.
	 */
	public void processingInstruction() throws SAXException {
	}

	public void setDocumentLocator(Locator aLocator) {
	}

	public void startDocument() throws SAXException {
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Reads the local name of the element the cursor is on; matching ignores case and the
	 * namespace, so for example "reflector" and "Reflector" select the same state.
	 */
	public void startElement() throws SAXException {
		String elementName = this.documentCursor.getName().getLocalName();

		// The chosen state decides where later attribute values are stored; it is not restored
		// when a nested element ends, only overwritten by the next start.
		if (CONVERTER_DEFS_ELEMENT.equalsIgnoreCase(elementName))
			currentState = STATE_CONVERTER_DEFS;
		else if (SIMPLE_REFLECTOR_ELEMENT.equalsIgnoreCase(elementName)) {
			// The kind is recorded separately from the state because endElement uses it to choose
			// which reflector class to create when no loadClass is given.
			this.reflectorKind = KIND_SIMPLE;
			currentState = STATE_SIMPLE_REFLECTOR;
		} else if (INTROSPECTIVE_REFLECTOR_ELEMENT.equalsIgnoreCase(elementName)) {
			this.reflectorKind = KIND_INTROSPECTIVE;
			currentState = STATE_INTROSPECTIVE_REFLECTOR;
		} else if (REFLECTOR_ELEMENT.equalsIgnoreCase(elementName)) {
			// Only Reflector clears lookups and properties at its start; the other reflector kinds
			// rely on the previous reflector's end having cleared them.
			this.lookupNames.clear();
			this.properties.clear();
			this.reflectorKind = KIND_REFLECTOR;
			currentState = STATE_REFLECTOR;
		} else if (PROPERTY_ELEMENT.equalsIgnoreCase(elementName)) {
			currentState = STATE_PROPERTY;
			// Each property element appends a record, and the attributes that follow fill in the
			// last record, so the attribute order within one element does not matter.
			this.properties.add(new PropertyData(PropertyData.ELEMENT_TYPE));
		} else if (ConverterLoader.ATTRIBUTE_PROPERTY_ELEMENT.equalsIgnoreCase(elementName)) {
			currentState = ConverterLoader.STATE_ATTRIBUTE_PROPERTY;
			this.properties.add(new PropertyData(PropertyData.ATTRIBUTE_TYPE));
		} else if (ConverterLoader.TEXT_PROPERTY_ELEMENT.equalsIgnoreCase(elementName)) {
			currentState = ConverterLoader.STATE_TEXT_PROPERTY;
			this.properties.add(new PropertyData(PropertyData.TEXT_TYPE));
		} else if (ConverterLoader.REFLECTOR_FACTORY_ELEMENT.equalsIgnoreCase(elementName)) {
			currentState = ConverterLoader.STATE_REFLECTOR_FACTORY;
		} else if (ConverterLoader.NAMESPACE_PREFIX_ELEMENT.equalsIgnoreCase(elementName)) {
			currentState = ConverterLoader.STATE_NAMESPACE_PREFIX;
		} else if (ConverterLoader.LOOKUP_NAME_ELEMENT.equalsIgnoreCase(elementName)) {
			currentState = ConverterLoader.STATE_LOOKUP_NAME;
		}
	}

	/**
	 * @param documentCursor
	 *            The documentCursor to set.
	 */
	public void setDocumentCursor(XmlCursor documentCursor) {
		// The handler methods read the current node from this cursor, so it must be set before any
		// events arrive.
		this.documentCursor = documentCursor;
	}

	/**
	 * Here the cursor is on the attribute itself, so the local name is the attribute's name and
	 * the string value is its text.
	 */
	public void attribute() throws SAXException {
		String elementName = this.documentCursor.getName().getLocalName();

		if (FILENAME_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			fileName = documentCursor.getStringValue();

		} else if (OBJ_CLASS_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			objClassName = this.documentCursor.getStringValue();
		} else if (NAMESPACE_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			// A namespace attribute is routed by state: to the newest element or attribute
			// property, to the pending lookup name, to the pending prefix binding, or otherwise to
			// the reflector's own namespace.
			if ((currentState == STATE_PROPERTY) || (currentState == STATE_ATTRIBUTE_PROPERTY)) {
				((PropertyData) this.properties.get((this.properties.size() - 1))).mi_propNamespace = documentCursor.getStringValue();
			} else if (currentState == STATE_LOOKUP_NAME) {
				this.lookupNamespace = this.documentCursor.getStringValue();
			} else if (currentState == STATE_NAMESPACE_PREFIX) {
				this.namespaceUri = this.documentCursor.getStringValue();
			} else {
				namespace = documentCursor.getStringValue();
			}
		} else if (LOCAL_NAME_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			// localName follows the same routing; here all three property kinds take it as the
			// property name.
			switch (currentState) {
			case STATE_PROPERTY:
			case STATE_ATTRIBUTE_PROPERTY:
			case STATE_TEXT_PROPERTY:
				((PropertyData) this.properties.get((this.properties.size() - 1))).mi_propName = documentCursor.getStringValue();
				break;
			case STATE_LOOKUP_NAME:
				this.lookupLocalName = documentCursor.getStringValue();
				break;
			default:
				localName = documentCursor.getStringValue();
			}
		} else if (GET_METHOD_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			((PropertyData) this.properties.get((this.properties.size() - 1))).mi_getMethodName = documentCursor.getStringValue();
		} else if (SET_METHOD_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			((PropertyData) this.properties.get((this.properties.size() - 1))).mi_setMethodName = documentCursor.getStringValue();
		} else if (PROP_CLASS_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			((PropertyData) this.properties.get((this.properties.size() - 1))).mi_propClassName = documentCursor.getStringValue();
		} else if (IGNORE_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			// The value is parsed as an XML Schema boolean, so "true", "false", "1" and "0" are
			// accepted and anything else becomes a SAXException.
			try {
				((PropertyData) this.properties.get((this.properties.size() - 1))).mi_ignore = XsBoolean.compile(documentCursor.getStringValue()).castAsBoolean();
			} catch (XmlAtomicValueParseException e) {
				throw new SAXException("CovnerterLoad.attribute: \"ignore\" :", e);
			}
		} else if (LOAD_CLASS_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			// loadClass is shared by Reflector, the simple and introspective reflectors and
			// ReflectorFactory; each end handler clears it after use.
			loadClassName = documentCursor.getStringValue();

		} else if (PREFIX_ATTRIBUTE.equalsIgnoreCase(elementName)) {
			this.prefix = this.documentCursor.getStringValue();
		}
	}

	public void endElement() throws SAXException {
		String elementName = this.documentCursor.getName().getLocalName();

		// For Reflector the named class is instantiated with its no-argument constructor, added to
		// the reflector handler, and given a registered converter; its properties and lookups are
		// ignored.
		if (REFLECTOR_ELEMENT.equalsIgnoreCase(elementName)) {
			try {
				// Loading with initialize set to true runs the class's static initializer, and the
				// cast makes a class that is not an XmlReflector fail here.
				XmlReflector ser = (XmlReflector) Class.forName(loadClassName, true, Thread.currentThread().getContextClassLoader()).newInstance();
				getXmlReflectorHandler().addReflector(ser);
				ComplexTypeConverter.createAndRegisterConverter(ser, getTypeConverterHandler(), true);
				// Reflectors are also kept in this loader's list, which lives only as long as the
				// loader.
				reflectors.add(ser);
				this.loadClassName = null;
			} catch (IllegalAccessException e2) {
				throw new RuntimeWrapException(e2.getMessage(), e2);
			} catch (InstantiationException e3) {
				throw new RuntimeWrapException(e3.getMessage(), e3);
			} catch (ClassNotFoundException e) {
				throw new RuntimeWrapException("ConverterLoader.endElement: " + this.loadClassName + " could not be found.", e);
			} catch (ConversionException e) {
				throw new RuntimeWrapException(e.getMessage(), e);
			}

		} else if (INTROSPECTIVE_REFLECTOR_ELEMENT.equalsIgnoreCase(elementName) || SIMPLE_REFLECTOR_ELEMENT.equalsIgnoreCase(elementName)) {

			// A localName on the reflector element itself adds one more lookup beside any
			// LookupName children; e.g. localName plus two LookupName children gives three
			// lookups, while neither gives none and nothing is registered.
			if (this.localName != null) {
				LookupName lookupByName = new LookupName();
				lookupByName.mi_name = ExpandedName.makeName(namespace, this.localName);
				this.lookupNames.add(lookupByName);
			}
			// One reflector instance is built per lookup, and each receives the full property
			// list, so three lookups register three reflectors and three converters.
			for (int j = 0; j < this.lookupNames.size(); j++) {
				SimpleObjectReflector sor;
				LookupName lookup = (LookupName) this.lookupNames.get(j);
				// A loadClass overrides the kind and must name a SimpleObjectReflector subclass
				// with a no-argument constructor.
				if (loadClassName != null) {
					try {
						sor = (SimpleObjectReflector) Class.forName(loadClassName, true, Thread.currentThread().getContextClassLoader()).newInstance();
					} catch (ClassNotFoundException e) {
						throw new RuntimeWrapException("ConverterLoader.endElement: class " + this.loadClassName + " could not be found.", e);
					} catch (IllegalAccessException e) {
						throw new RuntimeWrapException("ConverterLoader.endElement: constructor for class " + this.loadClassName + " could not be accessed.", e);
					} catch (InstantiationException e) {
						throw new RuntimeWrapException("ConverterLoader.endElement: class " + this.loadClassName + " could not be instantiated.", e);
					} catch (ClassCastException e) {
						throw new RuntimeWrapException("ConverterLoader.endElement: class " + this.loadClassName + " does not extend SimpleObjectReflector.  It should.", e);
					}
				} else {
					// Without loadClass the kind recorded at startElement picks the default class;
					// a kind other than simple or introspective ends loading with a
					// RuntimeException.
					if (this.reflectorKind == KIND_SIMPLE) {
						try {
							sor = new SimpleObjectReflector();
						} catch (ConversionException e) {
							throw new RuntimeWrapException("Unable to use default constructor for SimpleObjectReflector class.", e);
						}
					} else if (this.reflectorKind == KIND_INTROSPECTIVE) {
						try {
							sor = new IntrospectiveXmlReflector();
						} catch (ConversionException e) {
							throw new RuntimeWrapException("Unable to use default constructor for IntrospectiveXmlReflector class.", e);
						}
					} else {
						throw new RuntimeException("ConverterLoader.endElement: unknown reflector type.");
					}
				}

				// Every reflector built in this loop gets the same root class from objClass but
				// its own root name and pattern from the current lookup.
				try {
					sor.setRootName(lookup.mi_name);
					sor.setRootPattern(lookup.mi_pattern);
					sor.setRootClass(findClass(objClassName));
				} catch (ConversionException e) {
					throw new RuntimeWrapException(e.getMessage(), e);
				}
				for (int i = 0; i < this.properties.size(); i++) {
					PropertyData property = (PropertyData) this.properties.get(i);

					// The property class is resolved before the ignore check, so it is resolved
					// for ignored properties too.
					Class propertyClass = findClass(property.mi_propClassName);

					// An ignored property is removed by its namespace and name rather than added,
					// which lets a definition drop a property the reflector would otherwise carry.
					if (property.mi_ignore) {
						sor.removeProperty(ExpandedName.makeName(property.mi_propNamespace, property.mi_propName));
					} else {
						{
							try {
								// Text properties have no name, so only the accessor names and
								// class are passed; attribute and element properties are keyed by
								// their expanded namespace and name.
								if (property.mi_type == PropertyData.TEXT_TYPE) {
									sor.addTextProperty(property.mi_getMethodName, null, property.mi_setMethodName, propertyClass);
								} else if (property.mi_type == PropertyData.ATTRIBUTE_TYPE) {
									sor.addAttributeProperty(ExpandedName.makeName(property.mi_propNamespace, property.mi_propName), property.mi_getMethodName, null, property.mi_setMethodName,
											propertyClass);
								} else {
									sor.addProperty(ExpandedName.makeName(property.mi_propNamespace, property.mi_propName), property.mi_getMethodName, null, property.mi_setMethodName,
											propertyClass);
								}
							} catch (ConversionException e) {
								throw new RuntimeWrapException(e.getMessage(), e);
							}
						}
					}
				}
				// The reflector is registered before its converter is created.
				getXmlReflectorHandler().addReflector(sor);

				try {
					ComplexTypeConverter.createAndRegisterConverter(sor, getTypeConverterHandler(), true);
				} catch (ConversionException e) {
					throw new RuntimeWrapException(e.getMessage(), e);
				}

			}
			// Clearing all per-reflector state here is what gives the next SimpleReflector or
			// IntrospectiveReflector an empty starting point, since their starts do not clear it.
			this.loadClassName = null;
			this.namespace = null;
			this.localName = null;
			this.lookupPattern = null;
			this.properties.clear();
			this.lookupNames.clear();
			// Dropping the namespace context also ends the prefix bindings gathered for this
			// reflector's patterns.
			clearNsContext();
		} else if (LOOKUP_NAME_ELEMENT.equalsIgnoreCase(elementName)) {
			// Combines the lookup's namespace and local name attributes with the pattern compiled
			// from a LookupPattern child that closed earlier; without one the pattern is null.
			LookupName lu = new LookupName();
			lu.mi_pattern = this.lookupPattern;
			lu.mi_name = ExpandedName.makeName(this.lookupNamespace, this.lookupLocalName);
			this.lookupNames.add(lu);
			this.lookupLocalName = null;
			this.lookupPattern = null;
			this.lookupNamespace = null;
		} else if (LOOKUP_PATTERN_ELEMENT.equalsIgnoreCase(elementName)) {
			// Prefix pairs gathered since the last pattern are added to a context that lives until
			// the reflector ends, so bindings from an earlier pattern in the same reflector still
			// apply to later ones.
			DefaultNamespaceContext ctx = getNsContext();
			for (Iterator iter = this.namespacePrefixes.iterator(); iter.hasNext();) {
				Pair p = (Pair) iter.next();
				ctx.add((String) p.getFirst(), (String) p.getSecond());

			}
			try {
				// The pattern text is the last non-whitespace text seen; it is compiled against a
				// static context whose only in-scope declarations are these namespace bindings.
				this.lookupPattern = PatternCompiler.compile(this.expressionText, new MyStaticContext(ctx));

			} catch (SyntaxException e) {
				// Syntax errors and unknown prefixes both end loading with a RuntimeException
				// carrying the compiler's message.
				throw new RuntimeException("Unable to compile xpath expression: " + e.getMessage());
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
				throw new RuntimeException("Unable to compile xpath expression: " + e.getMessage());
			}
			// The pending prefix list is emptied so the next pattern starts collecting afresh,
			// while the bindings already in the context remain.
			this.namespacePrefixes.clear();
		} else if (NAMESPACE_PREFIX_ELEMENT.equalsIgnoreCase(elementName)) {
			// The prefix and URI attributes read while in the prefix state are paired and held
			// until the next LookupPattern closes.
			Pair pair = new Pair(this.prefix, this.namespaceUri);
			this.namespacePrefixes.add(pair);
			this.namespaceUri = null;
			this.prefix = null;
		} else if (REFLECTOR_FACTORY_ELEMENT.equalsIgnoreCase(elementName)) {
			try {
				// ReflectorFactory only loads and initializes the class without creating an
				// instance, so its static initializer can perform any registration it does.
				Class.forName(loadClassName, true, Thread.currentThread().getContextClassLoader());
				this.loadClassName = null;
			} catch (ClassNotFoundException e) {
				throw new RuntimeWrapException("ConverterLoader.endElement: " + this.loadClassName + " could not be found.", e);
			}
		}
	}

	/**
	 * Only non-whitespace text is kept, so indentation between elements cannot overwrite the
	 * pattern expression; later text replaces earlier text.
	 */
	public void text() throws SAXException {
		String text = documentCursor.getStringValue();
		if (!StringUtilities.isWhitespace(text)) {
			this.expressionText = text;
		}
	}

	public void comment() throws SAXException {
	}

	/**
	 * The remark callbacks only print the exception and return without throwing, so the load
	 * itself is not ended by any report delivered here.
	 */
	public void fatalError(XmlContext aContext, Locator aLocation, Exception aException, String aMsg) throws SAXException {
		System.out.println("ConverterLoader.fatalError: " + aException.toString());
	}

	public void error(XmlContext aContext, Locator aLocation, Exception aException, String aMsg) throws SAXException {
		System.out.println("ConverterLoader:error " + aException.toString());
	}

	public void warning(XmlContext aContext, Locator aLocation, Exception aException, String aMsg) throws SAXException {
		System.out.println("ConverterLoader.warning: " + aException.toString());
	}

	public void info(XmlContext aContext, Locator aLocation, Exception aException, String aMsg) throws SAXException {
		System.out.println("ConverterLoader.remark: " + aException.toString());
	}

	public void remark(XmlContext aContext, Locator aLocation, Exception aException, String aMsg) throws SAXException {
		System.out.println("ConverterLoader.remark: " + aException.toString());
	}

	/**
	 * Resolve a class by name, including primitive types and their arrays.
	 */
	protected Class findClass(String name) {
		// Primitive names and their one-dimension arrays are mapped to constants because
		// Class.forName does not resolve names like "int" or "int[]"; e.g. "long[]" yields
		// long[].class while "java.util.Date" falls through to the class loader.
		Class klass;
		if ("char".equals(name)) {
			klass = Character.TYPE;
		} else if ("char[]".equals(name)) {
			klass = char[].class;
		} else if ("byte".equals(name)) {
			klass = Byte.TYPE;
		} else if ("byte[]".equals(name)) {
			klass = byte[].class;
		} else if ("short".equals(name)) {
			klass = Short.TYPE;
		} else if ("short[]".equals(name)) {
			klass = short[].class;
		} else if ("int".equals(name)) {
			klass = Integer.TYPE;
		} else if ("int[]".equals(name)) {
			klass = int[].class;
		} else if ("long".equals(name)) {
			klass = Long.TYPE;
		} else if ("long[]".equals(name)) {
			klass = long[].class;
		} else if ("float".equals(name)) {
			klass = Float.TYPE;
		} else if ("float[]".equals(name)) {
			klass = float[].class;
		} else if ("double".equals(name)) {
			klass = Double.TYPE;
		} else if ("double[]".equals(name)) {
			klass = double[].class;
		} else if ("boolean".equals(name)) {
			klass = Boolean.TYPE;
		} else if ("boolean[]".equals(name)) {
			klass = boolean[].class;
		} else {
			// Other names are loaded through the context class loader with initialization, and a
			// missing class ends loading with a RuntimeWrapException.
			try {
				ClassLoader cl = Thread.currentThread().getContextClassLoader();
				klass = Class.forName(name, true, cl);
			} catch (ClassNotFoundException cnfexc) {
				throw new RuntimeWrapException("ConverterLoader.findClass: " + name + " could not be found.", cnfexc);
			}
		}
		return klass;
	}

	/**
	 * @return Returns the TypeConverterHandler.
	 */
	protected TypeConverterHandler getTypeConverterHandler() {
		return this.typeConverterHandler;
	}

	/**
	 * @return Returns the XmlReflectorHandler.
	 */
	protected XmlReflectorHandler getXmlReflectorHandler() {
		return this.xmlReflectorHandler;
	}

	/**
	 * @return Returns the nsContext.
	 */
	public DefaultNamespaceContext getNsContext() {
		// Created on first use, so the first LookupPattern after a reflector ends gets an empty
		// context.
		if (this.nsContext == null) {
			this.nsContext = new DefaultNamespaceContext();
		}
		return this.nsContext;
	}

	/**
	 * @param nsContext
	 *            The nsContext to set.
	 */
	public void setNsContext(DefaultNamespaceContext nsContext) {
		this.nsContext = nsContext;
	}

	/**
	 * The next getNsContext call then starts an empty context.
	 */
	public void clearNsContext() {
		nsContext = null;
	}

	private XmlCursor documentCursor = null;
	/**
	 * Class name from objClass, used as the root class of every reflector built for the current
	 * definition.
	 */
	private String objClassName = null;
	private String fileName = null;
	/**
	 * Reflector-level namespace and local name, combined into the extra lookup when the reflector
	 * element has a localName.
	 */
	private String namespace = null;
	private ArrayList reflectors = new ArrayList();
	private String localName = null;
	/**
	 * Pending parts of a LookupName, reset when that element closes.
	 */
	private String lookupLocalName = null;
	private String lookupNamespace = null;
	private String loadClassName = null;
	private TypeConverterHandler typeConverterHandler = null;
	private XmlReflectorHandler xmlReflectorHandler = null;
	/**
	 * Compiled pattern waiting to be attached to the next LookupName.
	 */
	private XPathPatternExpr lookupPattern;
	private String expressionText;
	private String prefix;
	private String namespaceUri;
	/**
	 * Prefix and URI pairs waiting to be bound when the next LookupPattern closes.
	 */
	private ArrayList namespacePrefixes = new ArrayList();
	/**
	 * Lookups of the current reflector; each one yields a separate reflector instance.
	 */
	private ArrayList lookupNames = new ArrayList();
	/**
	 * Property records of the current reflector in document order; attribute values always go to
	 * the last one.
	 */
	private ArrayList properties = new ArrayList();
	private DefaultNamespaceContext nsContext;

	/**
	 * Collects one property's attributes until its reflector closes; the type decides whether it
	 * is added as an element, attribute or text property.
	 */
	protected static class PropertyData {
		public static final int ELEMENT_TYPE = 0;
		public static final int ATTRIBUTE_TYPE = 1;
		public static final int TEXT_TYPE = 2;

		public PropertyData(int type) {
			mi_type = type;
		}

		public String mi_propNamespace = null;
		public String mi_propName = null;
		public String mi_getMethodName = null;
		public String mi_setMethodName = null;
		public String mi_propClassName = null;
		public boolean mi_ignore = false;
		public int mi_type = ELEMENT_TYPE;

	}

	/**
	 * One root the reflector can be found by: an expanded name and, when a LookupPattern was
	 * given, a compiled pattern.
	 */
	protected static class LookupName {
		public ExpandedName mi_name;
		public XPathPatternExpr mi_pattern;
	}

	/**
	 * Static context for compiling lookup patterns: namespace prefixes come from the supplied
	 * context, no schema components, variables or functions are in scope, and the focus and item
	 * types are a repeating item.
	 */
	protected static class MyStaticContext implements QmExprContext {
		private final DefaultNamespaceContext nsContext;

		public MyStaticContext(DefaultNamespaceContext nsContext) {
			this.nsContext = nsContext;
		}

		public SmSequenceType getFocusType() {
			return SMDT.REPEATING_ITEM;
		}

		public SmSequenceType getCurrentItemType() {
			return SMDT.REPEATING_ITEM;
		}

		public SmSequenceType getCurrentGroupType() {
			return SMDT.REPEATING_ITEM;
		}

		@Override
		public XmlConvention getConvention() {
			// Unprefixed element and type names resolve to no namespace, and unprefixed function
			// names to the standard XPath functions namespace.
			return new XmlConvention() {
				@Override
				public String getDefaultNamespaceForElementAndTypeNames() {
					return NoNamespace.URI;
				}

				@Override
				public String getDefaultNamespaceForFunctionNames() {
					return "http://www.w3.org/2005/04/xpath-functions";
				}

			};
		}

		public SmComponentProviderEx getInScopeSchemaComponents() {
			// Every schema component lookup throws not-found, so a pattern that depends on schema
			// types fails to compile.
			return new SmComponentProviderEx() {
				public SmType getType(ExpandedName qname) throws SmGlobalComponentNotFoundException {
					throw new SmGlobalComponentNotFoundException(qname, 0);
				}

				public SmModelGroup getGroup(ExpandedName qname) throws SmGlobalComponentNotFoundException {
					throw new SmGlobalComponentNotFoundException(qname, 3);
				}

				public SmAttribute getAttribute(ExpandedName qname) throws SmGlobalComponentNotFoundException {
					throw new SmGlobalComponentNotFoundException(qname, 2);
				}

				public SmElement getElement(ExpandedName qname) throws SmGlobalComponentNotFoundException {
					throw new SmGlobalComponentNotFoundException(qname, 1);
				}
			};
		}

		public StaticVariableProvider getInScopeVariables() {
			// No variables are declared, so a pattern that refers to a variable cannot resolve it.
			return new StaticVariableProvider() {
				public SmSequenceType getVariableType(ExpandedName qname) {
					return null;
				}

				public boolean containsKey(ExpandedName qname) {
					return false;
				}
			};
		}

		public QmFunctionResolver getInScopeFunctions() {
			return EmptyFunctionResolver.getInstance();
		}

		/**
		 * Reports language version 1.0 to the compiler.
		 */
		public int getMajorVersion() {
			return 1;
		}

		public int getMinorVersion() {
			return 0;
		}

		public String getBaseURI() {
			return "";
		}

		public PrefixToNamespaceResolver getInScopeNamespaces() {
			return nsContext;
		}

		public boolean isLegacyMode() {
			return false;
		}
	};

	/**
	 * Starts as simple, and is changed only when a reflector element starts.
	 */
	private int reflectorKind = KIND_SIMPLE;

	/**
	 * State values are compared only with currentState and kind values only with reflectorKind, so
	 * the numbers they share do not clash.
	 */
	private static final int STATE_CONVERTER_DEFS = 0;
	private static final int STATE_REFLECTOR = 1;

	/**
	 * Minus one means no recognized element has started yet.
	 */
	private int currentState = -1;
	private static final int KIND_SIMPLE = 0;
	private static final int KIND_INTROSPECTIVE = 1;
	private static final int KIND_REFLECTOR = 2;

	private static final int STATE_SIMPLE_REFLECTOR = 2;
	private static final int STATE_INTROSPECTIVE_REFLECTOR = 3;
	private static final int STATE_PROPERTY = 4;
	private static final int STATE_ATTRIBUTE_PROPERTY = 6;
	private static final int STATE_TEXT_PROPERTY = 7;
	private static final int STATE_LOOKUP_NAME = 8;
	private static final int STATE_REFLECTOR_FACTORY = 9;
	private static final int STATE_NAMESPACE_PREFIX = 10;

	/**
	 * Element local names, matched ignoring case.
	 */
	private static final String CONVERTER_DEFS_ELEMENT = "ConverterDefs";
	private static final String CONVERTER_ELEMENT = "Converter";
	private static final String REFLECTOR_ELEMENT = "Reflector";
	private static final String SIMPLE_REFLECTOR_ELEMENT = "SimpleReflector";
	private static final String INTROSPECTIVE_REFLECTOR_ELEMENT = "IntrospectiveReflector";
	private static final String PROPERTY_ELEMENT = "Property";
	private static final String ATTRIBUTE_PROPERTY_ELEMENT = "AttributeProperty";
	private static final String TEXT_PROPERTY_ELEMENT = "TextProperty";
	private static final String REFLECTOR_FACTORY_ELEMENT = "ReflectorFactory";
	private static final String LOOKUP_NAME_ELEMENT = "LookupName";
	private static final String LOOKUP_PATTERN_ELEMENT = "LookupPattern";
	private static final String NAMESPACE_PREFIX_ELEMENT = "NamespacePrefix";

	private static final String EXPRESSION_ELEMENT = "Expression";

	/**
	 * Attribute local names, matched ignoring case; what an attribute sets depends on the state of
	 * the element that carries it.
	 */
	private static final String FILENAME_ATTRIBUTE = "filename";
	private static final String LOAD_CLASS_ATTRIBUTE = "loadClass";
	private static final String OBJ_CLASS_ATTRIBUTE = "objClass";
	private static final String NAMESPACE_ATTRIBUTE = "namespace";
	private static final String LOCAL_NAME_ATTRIBUTE = "localName";
	private static final String ROOT_NAME_ATTRIBUTE = "rootName";
	private static final String PREFIX_ATTRIBUTE = "prefix";
	private static final String PROP_CLASS_ATTRIBUTE = "propClass";
	private static final String GET_METHOD_ATTRIBUTE = "getMethod";
	private static final String SET_METHOD_ATTRIBUTE = "setMethod";
	private static final String IGNORE_ATTRIBUTE = "ignore";

}
