package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueFactory;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.constructors.UnsignedLongConstructor;
import com.tibco.xml.data.primitive.constructors.UnsignedShortConstructor;
import com.tibco.xml.data.primitive.constructors.UntypedAtomicConstructor;
import com.tibco.xml.data.primitive.constructors.Base64BinaryConstructor;
import com.tibco.xml.data.primitive.constructors.BooleanConstructor;
import com.tibco.xml.data.primitive.constructors.ByteConstructor;
import com.tibco.xml.data.primitive.constructors.DateConstructor;
import com.tibco.xml.data.primitive.constructors.DateTimeConstructor;
import com.tibco.xml.data.primitive.constructors.DayTimeDurationConstructor;
import com.tibco.xml.data.primitive.constructors.DecimalConstructor;
import com.tibco.xml.data.primitive.constructors.DoubleConstructor;
import com.tibco.xml.data.primitive.constructors.FloatConstructor;
import com.tibco.xml.data.primitive.constructors.HexBinaryConstructor;
import com.tibco.xml.data.primitive.constructors.IntConstructor;
import com.tibco.xml.data.primitive.constructors.IntegerConstructor;
import com.tibco.xml.data.primitive.constructors.LongConstructor;
import com.tibco.xml.data.primitive.constructors.ExpandedNameConstructor;
import com.tibco.xml.data.primitive.constructors.ShortConstructor;
import com.tibco.xml.data.primitive.constructors.StringConstructor;
import com.tibco.xml.data.primitive.constructors.TimeConstructor;
import com.tibco.xml.data.primitive.constructors.UnsignedByteConstructor;
import com.tibco.xml.data.primitive.constructors.UnsignedIntConstructor;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.datamodel.XiFactory;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.nodes.Factory;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The default implementation of an XmlAtomicValueFactory and {@link XiFactory factory}.
 *  @see #getInstance()
 *  @see #newInstance()
 */
public class DefaultInstanceFactory implements XmlAtomicValueFactory, XiFactory, XiParser {

    //====================== XmlAtomicValueFactory interface.
    
    /**
     * Registers the specified atomic value with this factory.
     * Once an atomic type is registered, values of that type can be obtained
     * from the factory using its {@link XmlAtomicValueFactory#createAtomicValue} method.
     * @param newType The type to register.
     * @throws IllegalArgumentException If the specified constructor has no type name.
     * @throws IllegalStateException If the specified value is already registered.
     * @throws NullPointerException If the specified value is null,
     */
    public void registerAtomicValue(XmlAtomicValueConstructor newType) {
        // getTypeName is the registry key, so a constructor without one could never be found by
        // createAtomicValue.
        if (newType.getTypeName() == null) {
            throw new IllegalArgumentException("The specified atomic value is untyped.");
        }
        
        // The registry is prefilled with the built-in types. Registering a second constructor for,
        // say, XsString.NAME therefore throws here instead of replacing the built-in one.
        // Registration changes the shared singleton for every caller.
        if (registeredConstructors.get(newType.getTypeName()) != null) {
            throw new IllegalStateException("Atomic value for the type " +
                    "named " + newType.getTypeName() + " already registered");
        }
        
        registeredConstructors.put(newType.getTypeName(), newType);
    }
    
    /**
     * Returns an iterator for the names of the all the atomic values
     * registered within this factory.
     * @return An iterator for the <code>ExpandedName</code>s of the
     *   registered types.
     */
    public Iterator getRegisteredTypes() {
        // This iterates the live key set of a HashMap. Registering a type during iteration makes
        // the next step throw ConcurrentModificationException, and the order is not defined.
        return registeredConstructors.keySet().iterator();
    }

    // -----------------------------------------------------------------
    // XiFactory interface
    // -----------------------------------------------------------------
    
    /**
     * Constructs a new empty document.
     */
    public XiNode createDocument() {
        // All node creation goes to the shared nodes Factory. This class adds only the atomic
        // value registry and parsing.
        return delegate.createDocument();
    }
    
    /**
     * Constructs a new empty document with the specified system id.
     */
    public XiNode createDocument(String systemID) {
        return delegate.createDocument(systemID);
    }

    public XiNode createFragment() {
        return delegate.createFragment();
    }

    public XiNode createFragment(String systemId) {
        return delegate.createFragment(systemId);
    }

    public XiNode createElement(ExpandedName expandedName) {
        return delegate.createElement(expandedName);
    }

    public XiNode createElement(final ExpandedName expandedName, SmElement declaration, SmType type) {
        return delegate.createElement(expandedName, declaration, type);
    }

    /**
     * Creates an element with the specified expanded name and text.
     * @param expandedName Name of the new node.
     * @param text Text of the node.
     */
    public XiNode createElement(ExpandedName expandedName, String text) {
        return delegate.createElement(expandedName, text);
    }
    
    /**
     * Creates an element with the specified expanded name and typed value.
     * @param expandedName
     * @param value
     */
    public XiNode createElement(ExpandedName expandedName, XmlTypedValue value) {
        return delegate.createElement(expandedName, value);
    }
    
    public XiNode createAttribute(ExpandedName expandedName, String value) {
        return delegate.createAttribute(expandedName, value);
    }

    public XiNode createAttribute(ExpandedName expandedName, XmlTypedValue value) {
        return delegate.createAttribute(expandedName, value);
    }

    public XiNode createAttribute(ExpandedName expandedName, XmlTypedValue value, SmAttribute declaration) {
        return delegate.createAttribute(expandedName, value, declaration);
    }

    public XiNode createAttribute(String name, String lexicalValue) {
        return delegate.createAttribute(name, lexicalValue);
    }

    public XiNode createComment(String comment) {
        return delegate.createComment(comment);
    }

    public XiNode createTextNode(String text) {
        return delegate.createTextNode(text);
    }

    public XiNode createTextNode(XmlTypedValue typedValue) {
        return delegate.createTextNode(typedValue);
    }

    public XiNode createProcessingInstruction(String target, String data) {
        return delegate.createProcessingInstruction(target, data);
    }

    /**
     * Builds a namespace node.
     */
    public XiNode createNamespace(String prefix, String uri) {
        return delegate.createNamespace(prefix, uri);
    }
    
    public XmlAtomicValue createAtomicValue(ExpandedName name, String content, PrefixToNamespaceResolver resolver)
            throws XmlAtomicValueParseException {
        
        // A null name, or a name with no local part, is a caller error and throws
        // IllegalArgumentException. A well-formed but unregistered name throws
        // IllegalStateException below instead.
        if ((name == null)||(name.getLocalName() == null)) {
            throw new IllegalArgumentException("Not a valid type: " + name);
        }
        
        XmlAtomicValueConstructor builder =
            (XmlAtomicValueConstructor) registeredConstructors.get(name);
        
        if (builder != null) {
            // Lexical checking is left to the registered constructor, and bad content surfaces as
            // XmlAtomicValueParseException. The resolver is passed on inside the static context
            // for content that needs prefix lookup.
            return builder.parse(content, new XQueryStaticContext(resolver, null, true, true));
        }
        else {
            throw new IllegalStateException("Unknown type: " + name);
        }
    }

    /**
     * Perform a deep copy of the specified Node.
     * This is the same as <code>XiNode.copy()</code>.
     * @param node The node to copy.
     * @return The deep-copied node.
     */
    public XiNode copyNode(XiNode node) {
        // A null node throws NullPointerException.
        return node.copy();
    }

    // ----------------------------------------------------------------------
    // XiParser interface
    // ----------------------------------------------------------------------
    
    /**
     * Ignored; each parse uses a newly created parser.
     * @param entityResolver
     * @param errorHandler
     */
    public void setParserHandlers(EntityResolver entityResolver, ErrorHandler errorHandler) {
    }

    /**
     * Ignored; each parse uses a newly created parser.
     * @param name arbitrary feature URI
     * @param value true to turn on feature with that URI, false to turn it off
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     */
    public void setParserFeature(
            String name, boolean value) throws SAXNotRecognizedException, SAXNotSupportedException {
    }

    /**
     * Ignored; each parse uses a newly created parser.
     * @param name arbitrary property URI
     * @param value property value
     * @throws SAXNotRecognizedException
     * @throws SAXNotSupportedException
     */
    public void setParserProperty(
            String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
    }

    /**
     * Parse the document from the given input and return the resulting
     * node structure.
     * @param input never null.
     * @return a node representing the document.
     */
    public XiNode parse(InputSource input) throws SAXException, IOException {
        // Each call builds a new parser from a new XMLSDK. That is why the setParser methods above
        // have no effect on any parse.
        XMLSDK sdk = new XMLSDK();
        XiParser xiparser = sdk.createParser();
        return xiparser.parse(input);
    }

    /**
     * Parse the document from the given input and send it to the content
     * handler given. Streaming parse.
     * @param input never null.
     * @param cHandler never null.
     */
    public void parse(InputSource input, XmlContentHandler cHandler) throws SAXException, IOException {
        XMLSDK sdk = new XMLSDK();
        XiParser xiparser = sdk.createParser();
        xiparser.parse(input, cHandler);
    }

    /**
     * Parses document from XML into an XiNode using the provided schema namespace provider.
     * @param input the input source to parse, never null.
     * @param schemaProvider the schema namespace provider.
     * @return the parsed document, never null.
     * @throws SAXException
     * @throws IOException
     */
    public XiNode parse(InputSource input, SmNamespaceProvider schemaProvider) throws SAXException, IOException {
        return new XMLSDK().createParser().parse(input, schemaProvider);
    }

    /**
     * Parses document from XML using the provided schema namespace provider and content handler.
     * @param input the input source to parse, never null.
     * @param schemaProvider the schema namespace provider.
     * @param cHandler the content handler.
     * @throws SAXException
     * @throws IOException
     */
    public void parse(InputSource input, SmNamespaceProvider schemaProvider, XmlContentHandler cHandler)
            throws SAXException, IOException {
        new XMLSDK().createParser().parse(input, schemaProvider, cHandler);
    }

    /**
     * Parses document from XML using the provided schema model provider.
     * @param inSource the input source to parse, never null.
     * @param schemaProvider the schema model provider.
     * @return the parsed document, never null.
     * @throws SAXException
     * @throws IOException
     */
    public XiNode parse(InputSource inSource, SchemaModelProvider schemaProvider) throws SAXException, IOException {
        return new XMLSDK().createParser().parse(inSource, schemaProvider);
    }

    /**
     * Parses document from XML using the provided schema component provider.
     * @param inSource the input source to parse, never null.
     * @param schemaProvider the schema component provider.
     * @return the parsed document, never null.
     * @throws SAXException
     * @throws IOException
     */
    public XiNode parse(InputSource inSource, SmComponentProvider schemaProvider) throws SAXException, IOException {
        return new XMLSDK().createParser().parse(inSource, schemaProvider);
    }

    //============================================ 

    private DefaultInstanceFactory() {
        // This must not use delegate. instance is declared before delegate, so delegate is still
        // null when class initialization runs this constructor.
        registeredConstructors = createConstructorRegistry();
    }

    /** 
     * Returns the shared default instance; same as {@link #getInstance()}.
     * @return Not null.
     */
    public static DefaultInstanceFactory newInstance() {
        // Despite the name, this never creates an object. Every caller shares one instance and one
        // registry.
        return getInstance();
    }

    /**
     * Returns a singleton instance of the default atomic value
     * factory.
     * @return A static instance (Does not get created each time!).
     */
    public static DefaultInstanceFactory getInstance() {
        return instance;
    }

    //============================================ 

    private static Map createConstructorRegistry() {
        // Each type is keyed by its NAME. A repeated put here would silently replace the earlier
        // entry, unlike registerAtomicValue, which rejects duplicates.
        Map registry = new HashMap();

        // register all known types
        registry.put(XmlUntypedAtomicValue.NAME, UntypedAtomicConstructor.getInstance());
        registry.put(XsString.NAME, StringConstructor.getInstance()); 
        registry.put(XsBoolean.NAME, BooleanConstructor.getInstance()); 
        registry.put(XsDecimal.NAME, new DecimalConstructor()); 
        registry.put(XsFloat.NAME, new FloatConstructor()); 
        registry.put(XsDouble.NAME, DoubleConstructor.getInstance()); 
        registry.put(XsDayTimeDuration.NAME, new DayTimeDurationConstructor()); 
        registry.put(XsDateTime.NAME, new DateTimeConstructor()); 
        registry.put(XsTime.NAME, new TimeConstructor()); 
        registry.put(XsDate.NAME, new DateConstructor()); 
        registry.put(XsHexBinary.NAME, new HexBinaryConstructor()); 
        registry.put(XsBase64Binary.NAME, new Base64BinaryConstructor()); 
        // ExpandedName.NAME sits alongside the xs types, so createAtomicValue can also build
        // expanded name values.
        registry.put(ExpandedName.NAME, ExpandedNameConstructor.getInstance()); 
        registry.put(XsInteger.NAME, IntegerConstructor.getInstance()); 
        registry.put(XsLong.NAME, LongConstructor.getInstance()); 
        registry.put(XsInt.NAME, IntConstructor.getInstance()); 
        registry.put(XsShort.NAME, ShortConstructor.getInstance()); 
        registry.put(XsByte.NAME, ByteConstructor.getInstance()); 
        registry.put(XsUnsignedLong.NAME, UnsignedLongConstructor.getInstance()); 
        registry.put(XsUnsignedInt.NAME, UnsignedIntConstructor.getInstance()); 
        registry.put(XsUnsignedShort.NAME, UnsignedShortConstructor.getInstance()); 
        registry.put(XsUnsignedByte.NAME, UnsignedByteConstructor.getInstance()); 
        
        return registry;
    }

    //============================================ 
    // Fields
    
    private Map registeredConstructors;

    /**
     * Singleton instance
     */
    private static final DefaultInstanceFactory instance = new DefaultInstanceFactory();

    /** Factory implementation that node creation is delegated to */
    private static final XiFactory delegate = new Factory();
}
