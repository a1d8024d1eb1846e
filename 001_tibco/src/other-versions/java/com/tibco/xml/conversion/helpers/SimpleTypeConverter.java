package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.lang.reflect.Array;

/**
 * Simple Types are intricate because they are user-defined in Schema and
 * are often later represented by String or Boolean to the programmer.
 */
public abstract class SimpleTypeConverter implements TypeConverter, XmlReflector {

	/**
	 * java.util.Calendar months are zero-based (January is 0), while XML months start at 1. Adding
	 * this offset maps one to the other: XML month 3 + (-1) = 2, which is Calendar.MARCH.
	 */
	static public final int JAVA_UTIL_GREGORIAN_MONTH_OFFSET = -1;

	private ExpandedName expandedName = null;

	private Class javaType = null;

	private SmType schemaType = null;
	private XPathPatternExpr pattern = null;

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#createRootObject(com.tibco.xml.data.primitive.ExpandedName, java.lang.Object)
	 */
	@Override
	public Object createRootObject(ExpandedName qualifiedName,
			Object parentObject) {
		Object newInstance = null;
		try {
			// Arrays have no constructor to call reflectively, so an empty array of the component
			// type is built instead. For example, String[] becomes new String[0].
			if (getJavaType().isArray()) {
				newInstance = java.lang.reflect.Array.newInstance(getJavaType().getComponentType(), 0);
			} else {
				// Needs an accessible no-argument constructor. For an interface, an abstract class
				// or a type without one, the exceptions below leave the result null.
				newInstance = getJavaType().newInstance();
			}
		} catch (InstantiationException instantiationEx) {
		} catch (IllegalAccessException illegalAccessEx) {} // unexpected
		return newInstance;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getRootClass()
	 */
	@Override
	public Class getRootClass() {
		return getJavaType();
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getRootName()
	 */
	@Override
	public ExpandedName getRootName() {
		return getExpandedName();
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getRootPattern()
	 */
	@Override
	public XPathPatternExpr getRootPattern() {
		return getPattern();
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyNames(java.lang.Object)
	 */
	@Override
	public ExpandedName[] getPropertyNames(Object object) {
		// no properties for a String
		return null;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyClass(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName)
	 */
	@Override
	public Class getPropertyClass(Object object, ExpandedName name) {
		//DEFAULT delegate to point query version
		return getPropertyClass(object, name, 0);
	}

	/**
	 * public simple types are all final classes so no sub-class tracking
	 * happens
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyClass(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Class getPropertyClass(Object object, ExpandedName name, int index) {
		//SPECIAL: no properties for a String
		return null;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyReflector(com.tibco.xml.conversion.XmlReflectorProvider, XmlCursor, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public XmlReflector getPropertyReflector(XmlReflectorProvider stool,
			XmlCursor path,
			Object object,
			ExpandedName name,
			int index){
		//SPECIAL: no properties for a String
		return null;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#createProperty(com.tibco.xml.conversion.XmlReflectorProvider, com.tibco.xml.data.cursor.XmlCursor, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Object createProperty(XmlReflectorProvider stool,
			XmlCursor path,
			Object object,
			ExpandedName name,
			int index){
		//SPECIAL: no properties for a String
		return null;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getProperty(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Object getProperty(Object object, ExpandedName name, int index) {
		//SPECIAL: no properties for a String
		return null;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#setProperty(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int, java.lang.Object)
	 */
	@Override
	public Object setProperty(Object object, ExpandedName name, int index, Object property) {
		//SPECIAL: no properties for a String
		return object;
	}

	@Override
	public String getIdValue(Object object) {
		// Default: Does not have an ID.
		return null;
	}

	@Override
	public void setIdValue(Object object, String id) {
		// Do nothing. 

	}

	@Override
	public String getStringValue(Object object, int index) throws ConversionException {
		String stringValue = null;
		// A simple value holds a single string, so only index 0 has a value. Every other index
		// yields null.
		if (index == 0) {
			stringValue = convertToString(object);
		}
		return stringValue;
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#setStringValue(java.lang.Object, int, java.lang.String)
	 */
	//values are read-only: setting produces new objects
	@Override
	public void setStringValue(Object simpleVal, int index, String stringVal) {
	} 

	/**
	 * Converts to the XmlTypedValue used for schema-aware processing.
	 * 
	 * Since most of these obtain an string-value and manipulate it, this method
	 * should be implemented in terms of convertToString().  Also
	 * make sure these always hold valid schema-types e.g. decimal, not double &
	 * integer, not long
	 */
	@Override
	public XmlTypedValue convertToTypedValue(Object simpleVal) throws ConversionException {
		// Always untyped, built from toString(). Subclasses mapping to a schema type should
		// override this. A null value throws NullPointerException.
		return new XmlUntypedAtomicValue(simpleVal.toString());
	}


	@Override
	public Object convertSimpleType(String val) throws ConversionException {
		//NO conversion: String-value identity
		return val;
	}

	@Override
	public Object convertSimpleType(XmlTypedValue val) throws ConversionException {
		// Identity on the lexical form: the typed value is turned back into its string.
		return val.toString();
	}

	/**
	 * Should be overridden to do no copy or as little reformatting as possible
	 * Default is to call toString(), which assumes underlying object is a String.
	 * 
	 * @see com.tibco.xml.conversion.XmlReflector#convertToString(java.lang.Object)
	 */
	@Override
	public String convertToString(Object objectValue) throws ConversionException {
		//NO conversion: underlying object IS String
		return objectValue.toString();
	}


	/**
	 * Sets type annotation
	 * @see com.tibco.xml.conversion.XmlReflector#convertToCursor(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmType, com.tibco.xml.conversion.ConversionContext, com.tibco.xml.conversion.PrefixHintProvider)
	 */
	@Override
	public XmlCursor convertToCursor(Object obj, 
			ExpandedName qName, 
			SmType smType,
			ConversionContext ctxt,
			PrefixHintProvider prefixHintProvider) {
		// The annotation is taken from getDefaultType() and applied after the context creates the
		// cursor, so subclasses control it by overriding that method.
		XmlCursor cursor = ctxt.createCursor(obj, this, qName, smType, prefixHintProvider);
		cursor.setType(getDefaultType());
		return cursor;
	}

	abstract public SmType getDefaultType();

	@Override
	public Object convert(XmlCursor cursor) throws ConversionException {
		// Both convert overloads go through convertSimpleType(XmlTypedValue). Overriding that one
		// method changes both entry points.
		return convertSimpleType(cursor.getTypedValue());
	}

	@Override
	public ExpandedName getExpandedName() {
		return expandedName;
	}

	public Class getJavaType() {
		return javaType;
	}

	@Override
	public XPathPatternExpr getPattern() {
		return pattern;
	}

	@Override
	public Object getConvertedObject(XmlStreamHandler streamHandler) {
		Object object = null;
		// Only an XmlCursor4Java carries a root object. Any other handler, including null, yields
		// null.
		if (streamHandler instanceof XmlCursor4Java) {
			object = ((XmlCursor4Java)streamHandler).getRootObject();
		}
		return object;
	}

	@Override
	public XmlStreamHandler getStreamHandler(ConversionContext ctxt, SmType type) {
		return ctxt.createCursor(this, type);
	}

	@Override
	public Object convert(XmlCursor cursor, SmType type, ConversionContext ctxt) throws ConversionException {
		return convertSimpleType(cursor.getTypedValue());
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#getPropertyReflector(com.tibco.xml.conversion.XmlReflectorProvider, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public XmlReflector getPropertyReflector(
			XmlReflectorProvider stool, 
			Object object,
			ExpandedName name, 
			int index) {
		// Forwards with a null path. The path-taking overload must therefore accept null,
		// including in subclasses that override it.
		return getPropertyReflector(stool, null, object, name, index);
	}

	/**
	 * @see com.tibco.xml.conversion.XmlReflector#createProperty(com.tibco.xml.conversion.XmlReflectorProvider, java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, int)
	 */
	@Override
	public Object createProperty(
			XmlReflectorProvider stool,
			Object object,
			ExpandedName name,
			int index) {
		// Same as above: the path argument is always null on this route.
		return createProperty(stool, null, object, name, index);
	}

	/**
	 * A converter built this way has no root pattern, so getPattern() returns null.
	 */
	public SimpleTypeConverter(ExpandedName expandedName, Class javaType) {
		this(expandedName, null, javaType);
	}

	public SimpleTypeConverter(ExpandedName expandedName, XPathPatternExpr pattern, Class javaType) {
		this.expandedName = expandedName;
		this.pattern = pattern;
		this.javaType = javaType;
	}

}
