/*
 * Loads converter and reflector definitions from an XML definition document and registers them
 * with a supplied TypeConverterHandler and XmlReflectorHandler. The static loadConverters
 * overloads build a private loader and feed it element, attribute and text events, either by
 * visiting an XmlCursor or by parsing a stream through a validating SAX handler primed with the
 * definition schema. The callbacks form a state machine: startElement sets the current state and
 * appends property specs, attribute routes each attribute value into the field that state selects,
 * and endElement turns the buffered names, lookups, patterns and properties into reflector
 * instances plus their type converters. All buffers are instance fields, so a loader serves one
 * document, and the order of child elements matters because each end tag consumes what earlier
 * ones left behind.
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
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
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
 * This class is used to load converters and reflectors from a converter
 * definition document.
 */
public class ConverterLoader implements XmlStreamHandler, XmlRemarkHandler {

    /**
     * Classpath location of the definition schema; registerSchema loads it through the context
     * class loader and stores it in the schema cache under its target namespace before a stream is
     * parsed.
     */
    public static final String CONVERTER_LOADER_SCHEMA_RESOURCE = "com/tibco/xml/conversion/ConverterDef.xsd";
    /**
     * Set by startElement from the reflector tag; at a SimpleReflector or IntrospectiveReflector
     * end tag it picks the default reflector class when no loadClass attribute was given.
     */
    private static final int REFLECTOR_KIND_SIMPLE = 0;
    private static final int REFLECTOR_KIND_INTROSPECTIVE = 1;
    private static final int REFLECTOR_KIND_GENERIC = 2;

    /**
     * Current position in the event stream, supplied through setDocumentCursor before any other
     * callback; every handler reads the current node's name or string value from it.
     */
    private XmlCursor cursor = null;
    /**
     * Root object class for Simple and Introspective reflectors, resolved through findClass; it is
     * not reset at a reflector end tag, so a later reflector without objClass keeps the previous
     * value.
     */
    private String objectClassName = null;
    private String fileName = null;
    /**
     * Namespace and localName taken from the reflector element itself; at its end tag they become
     * one more lookup after any LookupName lookups, then both are cleared.
     */
    private String namespace = null;
    /**
     * Collects each reflector created from a generic Reflector element; Simple and Introspective
     * reflectors are only registered with the handler, not added here.
     */
    private ArrayList reflectors = new ArrayList();

    private String localName = null;
    /**
     * Name parts gathered from a LookupName element's attributes and combined into an ExpandedName
     * at its end tag, then reset to null.
     */
    private String lookupLocalName = null;
    private String lookupNamespace = null;
    /**
     * Class named by the loadClass attribute, shared by Reflector, SimpleReflector,
     * IntrospectiveReflector and ReflectorFactory end tags, each of which resets it after use.
     */
    private String loadClassName = null;
    private TypeConverterHandler typeConverterHandler = null;
    private XmlReflectorHandler reflectorHandler = null;
    /**
     * Compiled at a LookupPattern end tag and consumed, then cleared, by the next LookupName end
     * tag.
     */
    private XPathPatternExpr lookupPattern;
    /**
     * Latest non-whitespace text seen by text(); a LookupPattern end tag compiles whatever this
     * holds at that moment.
     */
    private String patternText;
    /**
     * One NamespacePrefix element's prefix and URI, paired into prefixMappings at its end tag and
     * then reset.
     */
    private String prefix;
    private String prefixNamespace;
    /**
     * Prefix/URI pairs waiting to be added to the namespace context at the next LookupPattern end
     * tag, which then empties the list.
     */
    private ArrayList prefixMappings = new ArrayList();

    /**
     * Per-reflector buffers: each lookup yields one reflector, and every property spec is applied
     * to each of those reflectors; both are emptied when a Simple or Introspective reflector ends.
     */
    private ArrayList lookups = new ArrayList();
    private ArrayList properties = new ArrayList();
    /**
     * Created lazily by getNsContext and dropped at each Simple or Introspective reflector end, so
     * prefixes declared for one reflector's patterns stay visible to its later patterns but not to
     * the next reflector.
     */
    private DefaultNamespaceContext nsContext;
    private int reflectorKind = REFLECTOR_KIND_SIMPLE;

    //- class internal class member def's
    protected static class PropertySpec {
        public static final int KIND_PROPERTY = 0;
        public static final int KIND_ATTRIBUTE = 1;
        public static final int KIND_TEXT = 2;

        public String namespace = null;
        public String localName = null;
        public String getMethod = null;
        public String setMethod = null;
        public String propertyClass = null;
        public boolean ignored = false;  //Indicates property should be ignored in the case of introspected classes
        /**
         * Chooses addProperty, addAttributeProperty or addTextProperty when the owning reflector
         * is built; TextProperty specs are added without an element name.
         */
        public int kind = KIND_PROPERTY;

        public PropertySpec(int kind) {
            this.kind = kind;
        }
    }

    /**
     * One way a reflector is matched: an expanded root name and an optional compiled pattern,
     * which stays null for the lookup built from the reflector's own namespace and localName.
     */
    protected static class LookupSpec {
        public ExpandedName name;
        public XPathPatternExpr pattern;

        LookupSpec() {
        }
    }

    /**
     * Static context for compiling lookup patterns: item types are unconstrained, no schema
     * components, variables or functions are in scope, and prefixes resolve only through the
     * namespace context passed in.
     */
    protected static class StaticContext2 implements QmExprContext {
        public SmSequenceType getFocusType(){
            return StandardSequenceTypes.repeatingNodeOrAny;
        }
        public SmSequenceType getCurrentItemType() {
            return StandardSequenceTypes.repeatingNodeOrAny;
        }
        public SmSequenceType getCurrentGroupType(){
            return StandardSequenceTypes.repeatingNodeOrAny;
        }
        public XmlConvention getConvention() {
            // Unprefixed element and type names fall into NoNamespace.URI, while unprefixed
            // function names use the XPath functions namespace given here.
            return new XmlConvention() {
                public String getDefaultNamespaceForElementAndTypeNames(){
                    return NoNamespace.URI;
                }
                public String getDefaultNamespaceForFunctionNames(){
                    return "http://www.w3.org/2005/04/xpath-functions";
                }
            };
        }
        public SmComponentProviderEx getInScopeSchemaComponents() {
            // Every lookup throws not-found, so a pattern that refers to a named schema type,
            // group, attribute or element fails during compilation.
            return new SmComponentProviderEx() {
                public SmType getType(ExpandedName name) throws SmGlobalComponentNotFoundException {
                    throw new SmGlobalComponentNotFoundException(name, 0);
                }
                public SmModelGroup getGroup(ExpandedName name) throws SmGlobalComponentNotFoundException {
                    throw new SmGlobalComponentNotFoundException(name, 3);
                }
                public SmAttribute getAttribute(ExpandedName name) throws SmGlobalComponentNotFoundException {
                    throw new SmGlobalComponentNotFoundException(name, 2);
                }
                public SmElement getElement(ExpandedName name) throws SmGlobalComponentNotFoundException {
                    throw new SmGlobalComponentNotFoundException(name, 1);
                }
            };
        }
        public StaticVariableProvider getInScopeVariables() {
            // No variable is declared: containsKey is always false and no type is given, so
            // patterns cannot use variable references.
            return new StaticVariableProvider() {
                public SmSequenceType getVariableType(ExpandedName name) {
                    return null;
                }
                public boolean containsKey(ExpandedName name) {
                    return false;
                }
            };
        }
        public QmFunctionResolver getInScopeFunctions() {
            return EmptyFunctionResolver.getInstance();
        }
        /**
         * Reports language version 1.0 together with a non-legacy mode and an empty base URI.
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

        public boolean isLegacyMode(){
            return false;
        }

        private final DefaultNamespaceContext namespaceContext;

        /**
         * The same DefaultNamespaceContext the loader fills from NamespacePrefix elements, so
         * prefixes declared before a LookupPattern end tag resolve during compilation.
         */
        public PrefixToNamespaceResolver getInScopeNamespaces() {
            return namespaceContext;
        }

        /**
         * Takes the loader's live context rather than a snapshot, so mappings added after
         * construction would also be seen.
         */
        public StaticContext2(DefaultNamespaceContext namespaceContext) {
            this.namespaceContext = namespaceContext;
        }
    }

    /**
     * Set only by startElement and never reset by endElement, so it names the most recently
     * started recognised element; unrecognised elements leave it unchanged and their attributes
     * are routed as if they belonged to that earlier element.
     */
    private int state = -1;
    private static final int STATE_CONVERTER_DEFS = 0;
    private static final int STATE_REFLECTOR = 1;
    private static final int STATE_SIMPLE_REFLECTOR = 2;
    private static final int STATE_INTROSPECTIVE_REFLECTOR = 3;
    private static final int STATE_PROPERTY = 4;
    private static final int STATE_ATTRIBUTE_PROPERTY = 6;
    private static final int STATE_TEXT_PROPERTY = 7;
    private static final int STATE_LOOKUP_NAME = 8;
    private static final int STATE_REFLECTOR_FACTORY = 9;
    private static final int STATE_NAMESPACE_PREFIX = 10;

    /**
     * Tag names are compared with equalsIgnoreCase against the local name only, so case and
     * namespace do not affect which handler branch runs.
     */
    private static final String TAG_CONVERTER_DEFS = "ConverterDefs";
    private static final String TAG_CONVERTER = "Converter";
    private static final String TAG_REFLECTOR = "Reflector";
    private static final String TAG_SIMPLE_REFLECTOR = "SimpleReflector";
    private static final String TAG_INTROSPECTIVE_REFLECTOR = "IntrospectiveReflector";
    private static final String TAG_PROPERTY = "Property";
    private static final String TAG_ATTRIBUTE_PROPERTY = "AttributeProperty";
    private static final String TAG_TEXT_PROPERTY = "TextProperty";
    private static final String TAG_REFLECTOR_FACTORY = "ReflectorFactory";
    private static final String TAG_LOOKUP_NAME = "LookupName";
    private static final String TAG_LOOKUP_PATTERN = "LookupPattern";
    private static final String TAG_NAMESPACE_PREFIX = "NamespacePrefix";
    private static final String TAG_EXPRESSION = "Expression";

    /**
     * Attribute local names, matched ignoring case; the meaning of namespace and localName depends
     * on the current state rather than on the attribute alone.
     */
    private static final String ATTR_FILENAME = "filename";
    private static final String ATTR_LOAD_CLASS = "loadClass";
    private static final String ATTR_OBJ_CLASS = "objClass";
    private static final String ATTR_NAMESPACE = "namespace";
    private static final String ATTR_LOCAL_NAME = "localName";
    private static final String ATTR_ROOT_NAME = "rootName";
    private static final String ATTR_PREFIX = "prefix";
    private static final String ATTR_PROP_CLASS = "propClass";
    private static final String ATTR_GET_METHOD = "getMethod";
    private static final String ATTR_SET_METHOD = "setMethod";
    private static final String ATTR_IGNORE = "ignore";

    /** Convenience method. */
    public static void loadConverters(TypeConverterProvider typeConverterProvider, XmlCursor converterCursor){
        // The provider must also implement TypeConverterHandler or the cast fails; no reflector
        // handler is passed, so any reflector element in the cursor ends in IllegalStateException
        // from getXmlReflectorHandler.
        ConverterLoader.loadConverters((TypeConverterHandler)typeConverterProvider, null, converterCursor);
    }

    /** Convenience method. */
    public static void loadConverters(TypeConverterHandler typeConverterHandler, XmlReflectorHandler reflectorHandler, SchemaModelProvider converterDefSchema, XmlCursor converterCursor) {
        // Delegates to the cursor overload with the same handlers and cursor.
        ConverterLoader.loadConverters(typeConverterHandler, reflectorHandler, converterCursor);
    }

    /**
     * Load the converters from the given XML file description.
     * @param typeConverterHandler The TypeConverterHandler to add each converter to.
     * @param converterCursor A stream of SAX events describing the converters.
     * @throws RuntimeWrapException To wrap a SAXException intended for the client to see.
     */
    public static void loadConverters(TypeConverterHandler typeConverterHandler, XmlReflectorHandler reflectorHandler, XmlCursor converterCursor)  {
        // Both checks run before a loader is built, so a null argument fails without touching the
        // cursor.
        if (typeConverterHandler == null)  throw new IllegalArgumentException("TypeConverterProvider cannot be null");
        if (converterCursor == null)  throw new IllegalArgumentException("Converter cursor cannot be null");
        ConverterLoader loader = new ConverterLoader();
        loader.typeConverterHandler = typeConverterHandler;
        loader.reflectorHandler = reflectorHandler;
        try {
            // Walks the cursor and calls this loader's startElement, attribute, text and
            // endElement in document order.
            XmlCursorSupport.visit(converterCursor, loader);
        } catch (org.xml.sax.SAXException e) {
            // A SAXException that wraps another exception is unwrapped so the caller sees the
            // underlying cause and its message; otherwise the SAXException itself is wrapped.
            Throwable cause = e.getException();
            if (cause != null)
                throw new RuntimeWrapException(cause.getMessage(), cause);
            throw new RuntimeWrapException(e.getMessage(), e);
        }
    }

    /**
     * Load the converters in the given file into the given handler.
     */
    public static void loadConverters(TypeConverterHandler typeConverterHandler, String filename) throws FileNotFoundException, IOException {
        // Uses no reflector handler, so a document with reflector elements ends in
        // IllegalStateException when loaded this way.
        loadConverters(typeConverterHandler, null, filename);
    }

    /**
     * Load the converters in the given file into the given provider.
     * @param typeConverterHandler The TypeConverterHandler to load the converters into.
     * @param reflectorHandler The XmlReflectorHandler to register the reflectors into.
     */
    public static void loadConverters(TypeConverterHandler typeConverterHandler, XmlReflectorRegistry reflectorHandler, String filename) throws FileNotFoundException, IOException {
        // Same argument checks as the other entry points; the file is opened below, so a missing
        // file surfaces as FileNotFoundException.
        if (typeConverterHandler == null)  throw new IllegalArgumentException("TypeConverterProvider cannot be null");
        if (filename == null)  throw new IllegalArgumentException("Filename cannot be null");

        ConverterLoader loader = new ConverterLoader();
        loader.fileName = filename;
        loader.typeConverterHandler = typeConverterHandler;
        loader.reflectorHandler = reflectorHandler;

        // The absolute path becomes the base URI, so relative system identifiers inside the
        // document resolve against the file's own location.
        File file = new File(filename);
        loadConverters(typeConverterHandler, reflectorHandler, null, new FileInputStream(file), file.getAbsolutePath());
    }

    /**
     * Load the converter definitions from the given InputStream into the given TypeConverterProvider.
     * @param typeConverterProvider The TypeConverterProvider to load the converter definitions into.
     * @param entityResolver The EntityResolver to use to resolve entites in the given InputStream.  Can be null.
     * @param inputStream the InputStream of converter definitions.
     * @param baseURI The base URI to use.
     */
    public static void loadConverters(TypeConverterProvider typeConverterProvider, EntityResolver entityResolver, InputStream inputStream, String baseURI) throws FileNotFoundException, IOException {
        // The provider must also implement TypeConverterHandler for this cast to succeed; no
        // reflector handler is supplied.
        loadConverters((TypeConverterHandler)typeConverterProvider, null, entityResolver, inputStream, baseURI);
    }

    /**
     * Load the converter definitions from the given InputStream into the given TypeConverterHandler.
     * @param typeConverterHandler The TypeConverterHandler to load the converter definitions into.
     * @param entityResolver The EntityResolver to use to resolve entites in the given InputStram.  Can be null.
     * @param inputStream the InputStream of converter definitions.
     * @param baseURI The base URI to use.
     */
    public static void loadConverters(TypeConverterHandler typeConverterHandler, XmlReflectorHandler reflectorHandler, EntityResolver entityResolver, InputStream inputStream, String baseURI) throws FileNotFoundException, IOException {
        if (typeConverterHandler == null)  throw new IllegalArgumentException("TypeConverterProvider cannot be null");
        // A fresh loader per call keeps buffered names, lookups and properties from leaking
        // between documents.
        ConverterLoader loader = new ConverterLoader();
        loader.typeConverterHandler = typeConverterHandler;
        loader.reflectorHandler = reflectorHandler;
        InputSource in = new InputSource(inputStream);
        // The system identifier is the base used for resolving relative entity references during
        // the parse.
        in.setSystemId(baseURI);

        try {
            XMLReader reader = ValidationUtilities.createDefaultXMLReader();
            DefaultSchemaCache cache = new DefaultSchemaCache();
            // Events pass through a validating handler backed by the schema cache and are
            // forwarded to the loader as a stream handler, so only the validating handler is
            // registered with the XML reader.
            ValidatingSaxHandler validatingSaxHandler = new ValidatingSaxHandler(cache, true);
            // The definition schema must be in the cache before parse() starts so validation can
            // find it.
            registerSchema(cache);
            validatingSaxHandler.setStreamHandler(loader);
            validatingSaxHandler.setEntityResolver(entityResolver);
            reader.setContentHandler(validatingSaxHandler);
            reader.parse(in);
        } catch (ParserConfigurationException e) {
            throw new RuntimeWrapException(e.getMessage(), e);
        } catch (SAXException e) {
            // An unwrapped cause gets a prefix naming the definition file as its source; a bare
            // SAXException keeps its own message.
            Throwable cause = e.getException();
            if (cause != null)
                throw new RuntimeWrapException("From converter definition file: "+cause.getMessage(), cause);
            throw new RuntimeWrapException(e.getMessage(), e);
        }
    }

    /**
     * Parses the bundled definition schema and stores it by its target namespace; a null cache
     * skips registration entirely.
     */
    private static void registerSchema(SchemaModelHandler cache) {
        if (cache != null) {
            try {
                InputStream is = Thread.currentThread().getContextClassLoader()
                    .getResourceAsStream(CONVERTER_LOADER_SCHEMA_RESOURCE);
                SmSchema schema = SmParseSupport.parseSchema(new InputSource(is));
                cache.putSchema(schema.getNamespaceURI(), schema);
            } catch (SAXException e) {
                // Parse and I/O failures are only printed, so loading continues with the schema
                // absent from the cache.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
     */
    public void startElement() throws SAXException {
        // Only the local name is examined; the chain sets the state for the elements that carry
        // attributes or start a buffer, and any other element leaves state as it was.
        String val = cursor.getName().getLocalName();

        if (TAG_CONVERTER_DEFS.equalsIgnoreCase(val))
            state = STATE_CONVERTER_DEFS;

        else if (TAG_SIMPLE_REFLECTOR.equalsIgnoreCase(val)) {
            this.reflectorKind = REFLECTOR_KIND_SIMPLE;
            state = STATE_SIMPLE_REFLECTOR;

        } else if (TAG_INTROSPECTIVE_REFLECTOR.equalsIgnoreCase(val)) {
            this.reflectorKind = REFLECTOR_KIND_INTROSPECTIVE;
            state = STATE_INTROSPECTIVE_REFLECTOR;

        } else if (TAG_REFLECTOR.equalsIgnoreCase(val)) {
            // Generic reflector
            this.lookups.clear();
            // A generic Reflector empties the buffers at its start, whereas Simple and
            // Introspective reflectors rely on the previous reflector's end tag having emptied
            // them.
            this.properties.clear();
            this.reflectorKind = REFLECTOR_KIND_GENERIC;
            state = STATE_REFLECTOR;

        } else if (TAG_PROPERTY.equalsIgnoreCase(val)) {
            state = STATE_PROPERTY;
            // Each property element appends a new spec at its start; the attributes that follow
            // fill in that last entry of the list.
            this.properties.add(new PropertySpec(PropertySpec.KIND_PROPERTY));

        } else if (TAG_ATTRIBUTE_PROPERTY.equalsIgnoreCase(val)) {
            state = STATE_ATTRIBUTE_PROPERTY;
            this.properties.add(new PropertySpec(PropertySpec.KIND_ATTRIBUTE));

        } else if (TAG_TEXT_PROPERTY.equalsIgnoreCase(val)) {
            state = STATE_TEXT_PROPERTY;
            this.properties.add(new PropertySpec(PropertySpec.KIND_TEXT));

        } else if (TAG_REFLECTOR_FACTORY.equalsIgnoreCase(val)) {
            // Only the state changes here; the loadClass attribute is recorded by attribute() and
            // used at the end tag.
            state = STATE_REFLECTOR_FACTORY;

        } else if (TAG_NAMESPACE_PREFIX.equalsIgnoreCase(val)) {
            state = STATE_NAMESPACE_PREFIX;

        } else if (TAG_LOOKUP_NAME.equalsIgnoreCase(val)) {
            state = STATE_LOOKUP_NAME;
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    public void setDocumentCursor(XmlCursor documentCursor) {
        this.cursor = documentCursor;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
     */
    public void attribute() throws SAXException {
        // Attributes arrive right after their element's startElement, so state still identifies
        // the owning element when it was recognised.
        XmlCursor cursor = this.cursor;
        String qName = cursor.getName().getLocalName();

        if (ATTR_FILENAME.equalsIgnoreCase(qName)) {
            this.fileName = cursor.getStringValue();
        }

        else if (ATTR_OBJ_CLASS.equalsIgnoreCase(qName)) {
            this.objectClassName = cursor.getStringValue();
        }

        else if (ATTR_NAMESPACE.equalsIgnoreCase(qName)) {
            // Property and AttributeProperty namespaces go to the last spec; TextProperty is not
            // in this check, so a namespace on it falls through to the reflector namespace.
            if (state == STATE_PROPERTY || state == STATE_ATTRIBUTE_PROPERTY)
                ((PropertySpec)this.properties.get(this.properties.size() -1)).namespace = cursor.getStringValue();
            else if (state == STATE_LOOKUP_NAME)
                this.lookupNamespace = cursor.getStringValue();
            else if (state == STATE_NAMESPACE_PREFIX)
                this.prefixNamespace = cursor.getStringValue();
            else
                this.namespace = cursor.getStringValue();
        }

        else if (ATTR_LOCAL_NAME.equalsIgnoreCase(qName)) {
            // localName goes to the current property spec for all three property kinds, to the
            // lookup for LookupName, and otherwise to the reflector's own name.
            switch (state) {
            case STATE_PROPERTY:
            case STATE_ATTRIBUTE_PROPERTY:
            case STATE_TEXT_PROPERTY:

                ((PropertySpec)this.properties.get(this.properties.size() -1)).localName = cursor.getStringValue();
                break;

            case STATE_LOOKUP_NAME:

                this.lookupLocalName = cursor.getStringValue();
                break;

            default:

                this.localName = cursor.getStringValue();
            }
        }

        // The following set of if elses only apply to properties
        else if (ATTR_GET_METHOD.equalsIgnoreCase(qName))
            ((PropertySpec)this.properties.get(this.properties.size() -1)).getMethod = cursor.getStringValue();

        else if (ATTR_SET_METHOD.equalsIgnoreCase(qName))
            ((PropertySpec)this.properties.get(this.properties.size() -1)).setMethod = cursor.getStringValue();

        else if (ATTR_PROP_CLASS.equalsIgnoreCase(qName))
            ((PropertySpec)this.properties.get(this.properties.size() -1)).propertyClass = cursor.getStringValue();

        else if (ATTR_IGNORE.equalsIgnoreCase(qName)) {
            // Parses the value as an xs:boolean, so "true" or "1" marks the last spec ignored; any
            // other lexical form is reported as a SAXException.
            try {
                ((PropertySpec)this.properties.get(this.properties.size() -1)).ignored =
                    XsBoolean.compile(cursor.getStringValue()).castAsBoolean();
            } catch (XmlAtomicValueParseException e) {
                throw new SAXException("CovnerterLoad.attribute: \"ignore\" :",e);
            }
        }

        // Class to load for reflectors and reflector factories
        else if (ATTR_LOAD_CLASS.equalsIgnoreCase(qName)) {
            // Recorded regardless of state; the next Reflector, SimpleReflector,
            // IntrospectiveReflector or ReflectorFactory end tag uses it and resets it.
            this.loadClassName = cursor.getStringValue();
        }

        else if (ATTR_PREFIX.equalsIgnoreCase(qName)) {
            // Stored until the NamespacePrefix end tag pairs it with prefixNamespace.
            this.prefix = cursor.getStringValue();
        }
    }

    public void endElement() throws SAXException {
        // Each end tag turns what earlier events buffered into objects, so a child's end tag must
        // come before the parent's for its data to be included.
        String qName = this.cursor.getName().getLocalName();

        if (TAG_REFLECTOR.equalsIgnoreCase(qName)) {
            // Use the class to create the reflector to be registered
            try {
                // Instantiates loadClass reflectively through its no-argument constructor; the
                // result must implement XmlReflector or the cast fails.
                XmlReflector reflector = (XmlReflector) Class.forName(this.loadClassName).newInstance();
                // Throws IllegalStateException when no reflector handler was supplied to
                // loadConverters.
                getXmlReflectorHandler().addReflector(reflector);
                // Builds a complex type converter for the reflector and registers it with the type
                // converter handler.
                ComplexTypeConverter.createAndRegisterConverter(reflector, getTypeConverterHandler(), true);
                this.reflectors.add(reflector);
                // Reset only on success so the next reflector element starts without a class name.
                this.loadClassName = null;

            }
            catch (IllegalAccessException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            catch (InstantiationException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }
            catch (ClassNotFoundException e) {
                throw new RuntimeWrapException("ConverterLoader.endElement: " + this.loadClassName
                        + " could not be found.", e);
            }
            catch (ConversionException e) {
                throw new RuntimeWrapException(e.getMessage(), e);
            }

            // Create IntrospectiveXmlReflector/SimpleXmlReflector
        } else if (TAG_INTROSPECTIVE_REFLECTOR.equalsIgnoreCase(qName) || TAG_SIMPLE_REFLECTOR.equalsIgnoreCase(qName)) {
            // Local copy of the kind chosen at the start tag for use throughout the loop below.
            int reflectorKind = this.reflectorKind;
            // The reflector's own name is appended after any LookupName lookups; a SimpleReflector
            // with localName Order and two LookupName children therefore yields three reflectors,
            // and with neither, the loop runs zero times and nothing is registered.
            if (this.localName != null) {
                LookupSpec spec = new LookupSpec();
                spec.name = ExpandedName.makeName(this.namespace, this.localName);
                this.lookups.add(spec);
            }
            for (Iterator lookups = this.lookups.iterator(); lookups.hasNext();) {

                // Class to instantiate
                SimpleObjectReflector reflector;
                // One reflector is created per lookup
                LookupSpec lookup = (LookupSpec) lookups.next();

                // A loadClass attribute overrides the kind, and the named class must extend
                // SimpleObjectReflector; otherwise the kind picks SimpleObjectReflector or
                // IntrospectiveXmlReflector.
                if (this.loadClassName != null) {
                    try {
                        // Construct the reflector
                        reflector = (SimpleObjectReflector) Class.forName(this.loadClassName).newInstance();
                    }
                    catch (ClassNotFoundException e) {
                        throw new RuntimeWrapException("ConverterLoader.endElement: class " + this.loadClassName
                                + " could not be found.", e);
                    }
                    catch (IllegalAccessException e) {
                        throw new RuntimeWrapException("ConverterLoader.endElement: constructor for class "
                                + this.loadClassName + " could not be accessed.", e);
                    }
                    catch (InstantiationException e) {
                        throw new RuntimeWrapException("ConverterLoader.endElement: class " + this.loadClassName
                                + " could not be instantiated.", e);
                    }
                    catch (ClassCastException e) {
                        throw new RuntimeWrapException("ConverterLoader.endElement: class " + this.loadClassName
                                + " does not extend SimpleObjectReflector.  It should.", e);
                    }
                } else if (reflectorKind == REFLECTOR_KIND_SIMPLE) {
                    try {
                        // Construct the reflector
                        reflector = new SimpleObjectReflector();
                    }
                    catch (ConversionException e) {
                        throw new RuntimeWrapException("Unable to use default constructor for SimpleObjectReflector class.", e);
                    }
                } else if (reflectorKind == REFLECTOR_KIND_INTROSPECTIVE) {
                    try {
                        // Construct the reflector
                        reflector = new IntrospectiveXmlReflector();
                    }
                    catch (ConversionException e) {
                        throw new RuntimeWrapException("Unable to use default constructor for IntrospectiveXmlReflector class.", e);
                    }
                }
                else
                    throw new RuntimeException("ConverterLoader.endElement: unknown reflector type.");

                // Every reflector from this element shares the same root class but gets its own
                // lookup name and pattern.
                try {
                    // Set common attributes
                    reflector.setRootName(lookup.name);
                    reflector.setRootPattern(lookup.pattern);
                    reflector.setRootClass(findClass(this.objectClassName));
                }
                catch (ConversionException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }

                // The same property specs are applied to every reflector created for this element,
                // in document order.
                for (Iterator props = this.properties.iterator(); props.hasNext();) {
                    PropertySpec prop = (PropertySpec) props.next();
                    // The class is resolved before the ignored check, so every spec, ignored or
                    // not, has its propClass looked up through findClass.
                    Class propClass = findClass(prop.propertyClass);

                    if (prop.ignored) {
                        // Ignored specs remove the property registered under their expanded name
                        // instead of adding one.
                        reflector.removeProperty(ExpandedName.makeName(prop.namespace, prop.localName));
                    } else {
                        try {
                            // Text properties are added with getter, setter and class only;
                            // attribute and element properties also carry their expanded name.
                            if (prop.kind == PropertySpec.KIND_TEXT)
                                reflector.addTextProperty(prop.getMethod, null, prop.setMethod, propClass);
                            else if (prop.kind == PropertySpec.KIND_ATTRIBUTE)
                                reflector.addAttributeProperty(ExpandedName.makeName(prop.namespace, prop.localName), prop.getMethod, null, prop.setMethod, propClass);
                            else
                                reflector.addProperty(ExpandedName.makeName(prop.namespace, prop.localName), prop.getMethod, null, prop.setMethod, propClass);
                        } catch (ConversionException e) {
                            throw new RuntimeWrapException(e.getMessage(), e);
                        }
                    }
                }

                // The reflector is registered with the reflector handler before its converter is
                // created and registered.
                getXmlReflectorHandler().addReflector(reflector);
                // Create a typeconverter
                try {
                    ComplexTypeConverter.createAndRegisterConverter(reflector, getTypeConverterHandler(), true);
                }
                catch (ConversionException e) {
                    throw new RuntimeWrapException(e.getMessage(), e);
                }
            } // one reflector per lookup

            // Clear buffers for the next call to this object
            this.loadClassName = null;
            // Resets the per-reflector buffers so the next Simple or Introspective reflector
            // starts empty; objectClassName and patternText are not reset.
            this.namespace = null;
            this.localName = null;
            this.lookupPattern = null;
            this.properties.clear();
            this.lookups.clear();
            // Drops the namespace context so prefixes declared inside this reflector do not
            // resolve in the next one.
            this.clearNsContext();

        } else if (TAG_LOOKUP_NAME.equalsIgnoreCase(qName)) {
            LookupSpec lookup = new LookupSpec();
            // Takes the most recently compiled pattern, so a LookupPattern must end before its
            // LookupName ends to be attached to it; without one the pattern is null.
            lookup.pattern = this.lookupPattern;
            lookup.name = ExpandedName.makeName(this.lookupNamespace, this.lookupLocalName);
            this.lookups.add(lookup);
            this.lookupLocalName = null;
            this.lookupPattern = null;
            this.lookupNamespace = null;

        } else if (TAG_LOOKUP_PATTERN.equalsIgnoreCase(qName)) {
            // Pending NamespacePrefix pairs are added to the shared context first so the pattern's
            // prefixes resolve during compilation.
            for (Iterator it = this.prefixMappings.iterator(); it.hasNext();) {
                Pair prefixPair = (Pair) it.next();
                getNsContext().add((String)prefixPair.getFirst(), (String)prefixPair.getSecond());
            }
            try {
                // Compiles the last non-whitespace text captured by text() against the static
                // context built from the loader's namespace context.
                this.lookupPattern = PatternCompiler.compile(this.patternText, new StaticContext2(this.getNsContext()));
            }
            catch (SyntaxException e) {
                // Syntax and unknown-prefix failures become unchecked exceptions carrying only the
                // message, which stops the whole load.
                throw new RuntimeException("Unable to compile xpath expression: " + e.getMessage());
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                throw new RuntimeException("Unable to compile xpath expression: " + e.getMessage());
            }
            // Only the pending list is cleared; the mappings remain in the namespace context until
            // the enclosing reflector ends.
            this.prefixMappings.clear();

        } else if (TAG_NAMESPACE_PREFIX.equalsIgnoreCase(qName)) {
            // Pairs the prefix and URI gathered from this element's attributes and resets both for
            // the next NamespacePrefix.
            Pair prefixPair = new Pair(this.prefix, this.prefixNamespace);
            this.prefixMappings.add(prefixPair);
            this.prefixNamespace = null;
            this.prefix = null;

        } else if (TAG_REFLECTOR_FACTORY.equalsIgnoreCase(qName)) {
            try {
                // Class.forName loads and initialises the class; that initialisation is the only
                // effect, since nothing is instantiated or registered here.
                Class.forName(this.loadClassName);
                this.loadClassName = null;
            } catch (ClassNotFoundException e) {
                throw new RuntimeWrapException("ConverterLoader.endElement: " + this.loadClassName
                        + " could not be found.", e);
            }
        }
    }

    public void text() throws SAXException {
        // Whitespace-only text is skipped so indentation between elements cannot overwrite a
        // pattern; each other text node replaces the previous value.
        String patternPart = cursor.getStringValue();
        if (!StringUtilities.isWhitespace(patternPart)) {
            this.patternText = patternPart;
        }
    }

    /**
     * Comments are ignored.
     */
    public void comment() throws SAXException {
    }

    /**
     * Maps a type name from the definition document to a Class: primitive names such as int to
     * primitive types, names such as int[] to array classes, and anything else to Class.forName.
     */
    protected Class findClass(String className) {
        Class c;
        if ("char".equals(className)) {
            c = char.class;
        } else if ("char[]".equals(className)) {
            // Array classes are looked up once by their JVM binary name and cached in the static
            // fields for later calls.
            c = arrayCharClass != null ? arrayCharClass : (arrayCharClass = ConverterLoader
                    .classForName("[C"));
        } else if ("byte".equals(className)) {
            c = byte.class;
        } else if ("byte[]".equals(className)) {
            c = arrayByteClass != null ? arrayByteClass : (arrayByteClass = ConverterLoader
                    .classForName("[B"));
        } else if ("short".equals(className)) {
            c = short.class;
        } else if ("short[]".equals(className)) {
            c = arrayShortClass != null ? arrayShortClass : (arrayShortClass = ConverterLoader
                    .classForName("[S"));
        } else if ("int".equals(className)) {
            c = int.class;
        } else if ("int[]".equals(className)) {
            c = arrayIntClass != null ? arrayIntClass
                    : (arrayIntClass = ConverterLoader.classForName("[I"));
        } else if ("long".equals(className)) {
            c = long.class;
        } else if ("long[]".equals(className)) {
            c = arrayLongClass != null ? arrayLongClass : (arrayLongClass = ConverterLoader
                    .classForName("[J"));
        } else if ("float".equals(className)) {
            c = float.class;
        } else if ("float[]".equals(className)) {
            c = arrayFloatClass != null ? arrayFloatClass : (arrayFloatClass = ConverterLoader
                    .classForName("[F"));
        } else if ("double".equals(className)) {
            c = double.class;
        } else if ("double[]".equals(className)) {
            c = arrayDoubleClass != null ? arrayDoubleClass : (arrayDoubleClass = ConverterLoader
                    .classForName("[D"));
        } else if ("boolean".equals(className)) {
            c = boolean.class;
        } else if ("boolean[]".equals(className)) {
            c = arrayBooleanClass != null ? arrayBooleanClass : (arrayBooleanClass = ConverterLoader
                    .classForName("[Z"));
        } else {
            // Any other name must be a fully qualified class name visible to Class.forName; a
            // failure is wrapped with the name in the message.
            try {
                c = Class.forName(className);
            }
            catch (ClassNotFoundException e) {
                throw new RuntimeWrapException(
                        "ConverterLoader.findClass: " + className + " could not be found.",
                        e);
            }
        }
        return c;
    }

    public void processingInstruction() throws SAXException {
    }

    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    /**
     * Validation and remark callbacks only print to standard output and return normally, so none
     * of them aborts loading by itself.
     */
    public void fatalError(XmlContext locator, Locator location, Exception e, String qname) throws SAXException {
        System.out.println("ConverterLoader.fatalError: " + e.toString());
    }

    public void error(XmlContext locator, Locator location, Exception e, String qname) throws SAXException {
        System.out.println("ConverterLoader:error " + e.toString());
    }

    public void warning(XmlContext locator, Locator location, Exception e, String qname) throws SAXException {
        System.out.println("ConverterLoader.warning: " + e.toString());
    }

    public void info(XmlContext locator, Locator location, Exception e, String qname) throws SAXException {
        System.out.println("ConverterLoader.remark: " + e.toString());
    }

    public void remark(XmlContext locator, Locator location, Exception e, String qname) throws SAXException {
        System.out.println("ConverterLoader.remark: " + e.toString());
    }

    /**
     * Returns whatever handler the entry point stored; loadConverters rejects null before building
     * the loader.
     */
    protected TypeConverterHandler getTypeConverterHandler() {
        return this.typeConverterHandler;
    }

    protected XmlReflectorHandler getXmlReflectorHandler() {
        // Fails at the first reflector end tag when the entry point received no reflector handler.
        if (this.reflectorHandler == null)  throw new IllegalStateException("XmlReflectorHandler cannot be null");
        return this.reflectorHandler;
    }

    /**
     * Creates the context on first use after construction or after clearNsContext, so callers
     * always get a non-null context.
     */
    public DefaultNamespaceContext getNsContext() {
        if (this.nsContext == null) {
            this.nsContext = new DefaultNamespaceContext();
        }
        return this.nsContext;
    }

    /**
     * Replaces the context that the next LookupPattern end tag adds mappings to and compiles
     * against.
     */
    public void setNsContext(DefaultNamespaceContext nsContext) {
        this.nsContext = nsContext;
    }

    /**
     * Setting null makes the next getNsContext start a fresh, empty context.
     */
    public void clearNsContext() {
        this.nsContext = null;
    }

    /**
     * Turns a missing class into NoClassDefFoundError, an unchecked error, for the array names
     * findClass looks up.
     */
    static Class classForName(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Static caches filled lazily by findClass and shared by every loader instance.
     */
    private static Class arrayCharClass, arrayByteClass, arrayShortClass, arrayIntClass,
                         arrayLongClass, arrayFloatClass, arrayDoubleClass, arrayBooleanClass;

    /**
     * Instances are created only by the static loadConverters methods, each of which builds a new
     * loader per document.
     */
    private ConverterLoader() {
        super();
    }

}
