/*
 * Serves as one shared object for three jobs: creating nodes, creating atomic values and parsing.
 * Every XiFactory method except copyNode forwards to a static nodes.Factory. createAtomicValue
 * looks up a constructor by type name in a map that createConstructorMap fills and
 * registerAtomicValue can extend. Each parse method builds a fresh parser from a new XMLSDK and
 * passes its arguments straight through. newInstance and getInstance both return the same
 * instance, so a constructor registered by one caller is seen by all callers.
 */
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
import com.tibco.xml.data.primitive.codecs.UnsignedLongConstructor;
import com.tibco.xml.data.primitive.codecs.UnsignedShortConstructor;
import com.tibco.xml.data.primitive.codecs.UntypedAtomicConstructor;
import com.tibco.xml.data.primitive.codecs.Base64BinaryConstructor;
import com.tibco.xml.data.primitive.codecs.BooleanConstructor;
import com.tibco.xml.data.primitive.codecs.ByteConstructor;
import com.tibco.xml.data.primitive.codecs.DateConstructor;
import com.tibco.xml.data.primitive.codecs.DateTimeConstructor;
import com.tibco.xml.data.primitive.codecs.DayTimeDurationConstructor;
import com.tibco.xml.data.primitive.codecs.DecimalConstructor;
import com.tibco.xml.data.primitive.codecs.XsDoubleConstructor;
import com.tibco.xml.data.primitive.codecs.XsFloatConstructor;
import com.tibco.xml.data.primitive.codecs.XsHexBinaryConstructor;
import com.tibco.xml.data.primitive.codecs.XsIntConstructor;
import com.tibco.xml.data.primitive.codecs.XsIntegerConstructor;
import com.tibco.xml.data.primitive.codecs.XsLongConstructor;
import com.tibco.xml.data.primitive.codecs.XsExpandedNameConstructor;
import com.tibco.xml.data.primitive.codecs.XsShortConstructor;
import com.tibco.xml.data.primitive.codecs.XsStringConstructor;
import com.tibco.xml.data.primitive.codecs.XsTimeConstructor;
import com.tibco.xml.data.primitive.codecs.XsUnsignedByteConstructor;
import com.tibco.xml.data.primitive.codecs.XsUnsignedIntConstructor;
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

public class DefaultInstanceFactory implements XmlAtomicValueFactory, XiFactory, XiParser {
	/**
	 * All the forwarding node methods share this factory. Static fields are initialised in textual
	 * order, so it is set before the instance field further down is constructed.
	 */
	private static final XiFactory factory = new Factory();

	/**
	 * Maps each type name, an ExpandedName, to the XmlAtomicValueConstructor that parses values of
	 * that type. It is filled when the single instance is created and afterwards grows only
	 * through registerAtomicValue.
	 */
	private Map constructors = createConstructorMap();

	private DefaultInstanceFactory() {
		super();
	}

	/**
	 * Returns the shared instance, as {@link #getInstance()} does. The
	 * constructor for this object is private and new instances of this class
	 * may not be created.
	 */
	public static DefaultInstanceFactory newInstance() {
		return getInstance();
	}

	public static DefaultInstanceFactory getInstance() {
		// Returns the object created during class initialisation; no second instance is ever made.
		return instance;
	}

	/**
	 * Register a new atomic value implementation.
	 */
	public void registerAtomicValue(XmlAtomicValueConstructor atomicValue) {
		// A constructor without a type name could never be found by createAtomicValue, so it is
		// rejected up front.
		if (atomicValue.getTypeName() == null) {
			throw new IllegalArgumentException("The specified atomic value is untyped.");
		}
		// Existing entries, built-in ones included, cannot be replaced. For example, registering a
		// second constructor whose getTypeName equals XsString.NAME throws IllegalStateException
		// and leaves the map unchanged.
		Object originally = constructors.get(atomicValue.getTypeName());
		if (originally != null) {
			throw new IllegalStateException("Atomic value for the type named " + atomicValue.getTypeName() + " already registered");
		}
		constructors.put(atomicValue.getTypeName(), atomicValue);
	}

	public Iterator getRegisteredTypes() {
		// Iterates the live key set of the map in no defined order. Calling remove on the iterator
		// would drop that type's registration.
		return constructors.keySet().iterator();
	}

	// implementation of com.tibco.xml.datamodel.XiFactory interface

	public XiNode createDocument() {
		return factory.createDocument();
	}

	public XiNode createDocument(String encoding) {
		return factory.createDocument(encoding);
	}

	public XiNode createFragment() {
		return factory.createFragment();
	}

	public XiNode createFragment(String encoding) {
		return factory.createFragment(encoding);
	}

	public XiNode createElement(ExpandedName name) {
		return factory.createElement(name);
	}

	public XiNode createElement(ExpandedName name, SmElement smElement, SmType elementType) {
		return factory.createElement(name, smElement, elementType);
	}

	public XiNode createElement(ExpandedName name, String value) {
		return factory.createElement(name, value);
	}

	public XiNode createElement(ExpandedName name, XmlTypedValue value) {
		return factory.createElement(name, value);
	}

	public XiNode createAttribute(ExpandedName name, String value) {
		return factory.createAttribute(name, value);
	}

	public XiNode createAttribute(ExpandedName name, XmlTypedValue value) {
		return factory.createAttribute(name, value);
	}

	public XiNode createAttribute(ExpandedName name, XmlTypedValue value, SmAttribute smAttrib) {
		return factory.createAttribute(name, value, smAttrib);
	}

	public XiNode createAttribute(String qName, String value) {
		return factory.createAttribute(qName, value);
	}

	public XiNode createComment(String value) {
		return factory.createComment(value);
	}

	public XiNode createTextNode(String value) {
		return factory.createTextNode(value);
	}

	public XiNode createTextNode(XmlTypedValue value) {
		return factory.createTextNode(value);
	}

	public XiNode createProcessingInstruction(String target, String data) {
		return factory.createProcessingInstruction(target, data);
	}

	public XiNode createNamespace(String prefix, String uri) {
		return factory.createNamespace(prefix, uri);
	}

	// implementation of com.tibco.xml.data.primitive.XmlAtomicValueFactory
	// interface
	public XmlAtomicValue createAtomicValue(ExpandedName typeName, String value,
			PrefixToNamespaceResolver nsMapping) throws XmlAtomicValueParseException {
		// A null name, or a name with no local part, is a caller error and gives
		// IllegalArgumentException. A well-formed name with no registered constructor gives
		// IllegalStateException.
		if (typeName == null || typeName.getLocalName() == null) {
			throw new IllegalArgumentException("Not a valid type: " + typeName);
		}
		XmlAtomicValueConstructor constructor = (XmlAtomicValueConstructor) constructors
				.get(typeName);
		if (constructor != null) {
			// nsMapping is wrapped in a new ResolverStaticContext on each call, and the
			// constructor parses the lexical value against it. A parse failure propagates to the
			// caller.
			return constructor.parse(value, new ResolverStaticContext(nsMapping, null, true, true));
		} else {
			throw new IllegalStateException("Unknown type: " + typeName);
		}
	}

	public XiNode copyNode(XiNode sourceNode) {

		// Copying is left to the source node's own copy method rather than the shared factory. A
		// null source throws NullPointerException.
		return sourceNode.copy();
	}

	public void setParserHandlers(EntityResolver entityResolver, ErrorHandler errorHandler) {

	}

	public void setParserFeature(String name, boolean value) throws SAXNotRecognizedException,
			SAXNotSupportedException {
	}

	public void setParserProperty(String name, Object value) throws SAXNotRecognizedException,
			SAXNotSupportedException {
	}

	public XiNode parse(InputSource source) throws SAXException, IOException {
		// A new XMLSDK and parser are created on every call, so no parser object is kept or reused
		// between calls.
		return new XMLSDK().createParser().parse(source);
	}

	public void parse(InputSource source, XmlContentHandler handler) throws SAXException,
			IOException {
		// Returns nothing; the parsed content goes only to the given handler.
		new XMLSDK().createParser().parse(source, handler);
	}
			
	public XiNode parse(InputSource source, SmNamespaceProvider smns) 
			throws SAXException, IOException {
		return new XMLSDK().createParser().parse(source, smns);
	}

	public void parse(
			InputSource source, 
			SmNamespaceProvider smns,
			XmlContentHandler handler) 
	throws SAXException, IOException {
		new XMLSDK().createParser().parse(source, smns, handler);
	}

	public XiNode parse(InputSource source, SchemaModelProvider modelProvider)
			throws SAXException, IOException {
		return new XMLSDK().createParser().parse(source, modelProvider);
	}

	public XiNode parse(InputSource source, SmComponentProvider smcp) 
			throws SAXException, IOException {
		return new XMLSDK().createParser().parse(source, smcp);
	}
	
	private static Map createConstructorMap() {
		// Some constructors are shared singletons obtained from getInstance, while others are
		// created here with new. This runs once for the single instance, so each type is
		// registered exactly once either way.
		final Map map = new HashMap();

		map.put(XmlUntypedAtomicValue.NAME, UntypedAtomicConstructor.getInstance());
		map.put(XsString.NAME, XsStringConstructor.getInstance());
		map.put(XsBoolean.NAME, BooleanConstructor.getInstance());
		map.put(XsDecimal.NAME, new DecimalConstructor());
		map.put(XsFloat.NAME, new XsFloatConstructor());
		map.put(XsDouble.NAME, XsDoubleConstructor.getInstance());
		map.put(XsDayTimeDuration.NAME, new DayTimeDurationConstructor());
		map.put(XsDateTime.NAME, new DateTimeConstructor());
		map.put(XsTime.NAME, new XsTimeConstructor());
		map.put(XsDate.NAME, new DateConstructor());
		map.put(XsHexBinary.NAME, new XsHexBinaryConstructor());
		map.put(XsBase64Binary.NAME, new Base64BinaryConstructor());
		map.put(ExpandedName.NAME, XsExpandedNameConstructor.getInstance());

		// The integer types, signed and unsigned, are registered as a separate group. Each name
		// keys its own constructor, so a lookup by XsInt.NAME uses XsIntConstructor and not the
		// one registered for XsInteger.NAME.
		map.put(XsInteger.NAME, XsIntegerConstructor.getInstance());
		map.put(XsLong.NAME, XsLongConstructor.getInstance());
		map.put(XsInt.NAME, XsIntConstructor.getInstance());
		map.put(XsShort.NAME, XsShortConstructor.getInstance());
		map.put(XsByte.NAME, ByteConstructor.getInstance());
		map.put(XsUnsignedLong.NAME, UnsignedLongConstructor.getInstance());
		map.put(XsUnsignedInt.NAME, XsUnsignedIntConstructor.getInstance());
		map.put(XsUnsignedShort.NAME, UnsignedShortConstructor.getInstance());
		map.put(XsUnsignedByte.NAME, XsUnsignedByteConstructor.getInstance());

		return map;
	}

	/**
	 * Declared last, so it is created after factory during class initialisation. Constructing it
	 * runs the field initialiser that builds the constructor map.
	 */
	private final static DefaultInstanceFactory instance = new DefaultInstanceFactory();
}
