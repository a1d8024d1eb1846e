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
 * TypeConverter for simple types eg String, int, Double.
 * 
 */
public abstract class SimpleTypeConverter implements TypeConverter, XmlReflector {
	/**
	 * Create a new SimpleTypeConverter for this object/name pair.
	 * 
	 * @param expandedName
	 *            May be null if the Class is not known.
	 * @param javaType
	 *            May be null if the ExpandedName is not known.
	 */
	public SimpleTypeConverter(ExpandedName expandedName, Class javaType) {
		// Delegates with no pattern, so getRootPattern() and getPattern() return null for
		// converters built this way.
		this(expandedName, null, javaType);
	}

	/**
	 * Creates a new SimpleTypeConverter which matches this Object/name pair.
	 * 
	 * @param expandedName
	 *            May be null, if the Class is not known.
	 * @param pattern
	 *            Extension point for this type.
	 * @param javaType
	 *            The class which is converted by this.
	 */
	public SimpleTypeConverter(ExpandedName expandedName,
			XPathPatternExpr pattern, Class javaType) {
		this.expandedName = expandedName;
		this.pattern = pattern;
		this.javaType = javaType;
	}

	/**
	 * @return The default SchemaModel Type used as the SmType for this when
	 *         converting using setType(SmType).
	 */
	public abstract SmType getDefaultType();

	// XmlReflector methods

	public Object createRootObject(ExpandedName expandedName, Object parent) {
		// Arrays are created empty; other types need a public no-arg constructor.
		Object rootObject = null;
		try {
			// Arrays have no no-arg constructor, so a zero-length array of the component type
			// stands in for an empty value.
			if (getJavaType().isArray()) {
				rootObject = Array.newInstance(getJavaType().getComponentType(),
						0);
			} else {
				// Class.newInstance needs an accessible no-arg constructor; interfaces, abstract
				// classes and private constructors end in the catch blocks below.
				rootObject = getJavaType().newInstance();
			}
		} catch (InstantiationException e) {
			// ignored, null is returned
		}
		catch (IllegalAccessException e) {
		}

		// Null when the type could not be instantiated.
		return rootObject;
	}

	public Class getRootClass() {
		return getJavaType();
	}

	public ExpandedName getRootName() {
		return getExpandedName();
	}

	public XPathPatternExpr getRootPattern() {
		return getPattern();
	}

	public ExpandedName[] getPropertyNames(Object parent) {
		// Simple values have no child properties; null is returned rather than an empty array.
		return null;
	}

	public Class getPropertyClass(Object parent, ExpandedName propName) {
		return getPropertyClass(parent, propName, 0);
	}

	public Class getPropertyClass(Object parent, ExpandedName propName,
			int index) {
		return null;
	}

	public XmlReflector getPropertyReflector(XmlReflectorProvider provider,
			XmlCursor prevCursor, Object parent, ExpandedName name, int index) {
		return null;
	}

	public Object createProperty(XmlReflectorProvider provider,
			XmlCursor prevCursor, Object parent, ExpandedName name, int index) {
		return null;
	}

	public Object getProperty(Object parent, ExpandedName propName, int index) {
		return null;
	}

	public Object setProperty(Object parent, ExpandedName propName, int index,
			Object property) {
		// The parent is returned unchanged, so a set is a no-op for simple types.
		return parent;
	}

	public String getIdValue(Object object) {
		return null;
	}

	public void setIdValue(Object object, String idValue) {
	}

	public String getStringValue(Object object, int id)
			throws ConversionException {
		String result = null;
		// Only id 0 yields a string; any other id returns null.
		if (id == 0) {
			result = convertToString(object);
		} // TODO should we throw some exception if id!=0?
		return result;
	}

	public void setStringValue(Object object, int id, String value) {
	}

	public XmlTypedValue convertToTypedValue(Object object)
			throws ConversionException {
		// The value is always untyped, taken from toString(); a null object throws
		// NullPointerException.
		return new XmlUntypedAtomicValue(object.toString());
	}

	// TypeConverter methods

	public Object convertSimpleType(String text) throws ConversionException {
		// Base form returns the text unchanged as a String.
		return text;
	}

	public Object convertSimpleType(XmlTypedValue value)
			throws ConversionException {
		return value.toString();
	}

	public String convertToString(Object object) throws ConversionException {
		return object.toString();
	}

	/**
	 * Create a new XmlCursor implementation based on the context. This provides
	 * a default implementation which gives a cursor whose type is set to the
	 * default type of this converter.
	 * 
	 * @param context
	 *            ConversionContext which supplied this cursor.
	 * @param name
	 *            The name that this cursor represents.
	 * @param type
	 *            The type passed to the context when creating the cursor.
	 * @param hintProvider
	 *            Used for providing prefix hints to the resulting stream.
	 */
	public XmlCursor convertToCursor(Object object, ExpandedName name,
			SmType type, ConversionContext context,
			PrefixHintProvider hintProvider) {

		XmlCursor result = context.createCursor(object, this, name, type,
				hintProvider);

		// The cursor always ends up typed with getDefaultType(), whatever type was passed in; the
		// passed type only reaches the context while the cursor is created.
		result.setType(getDefaultType());

		return result;
	}

	public Object convert(XmlCursor cursor) throws ConversionException {
		// Both convert methods reduce the cursor's typed value to its string form via
		// convertSimpleType.
		return convertSimpleType(cursor.getTypedValue());
	}

	public ExpandedName getExpandedName() {
		return expandedName;
	}

	public Class getJavaType() {
		return javaType;
	}

	public XPathPatternExpr getPattern() {
		return pattern;
	}

	public Object getConvertedObject(XmlStreamHandler streamHandler) {
		Object result = null;

		// Only an XmlCursor4Java carries a root object; any other handler yields null.
		if (streamHandler instanceof XmlCursor4Java) {
			result = ((XmlCursor4Java) streamHandler).getRootObject();
		}

		return result;
	}

	public XmlStreamHandler getStreamHandler(ConversionContext context,
			SmType expectedType) {
		return context.createCursor(this, expectedType);
	}

	public Object convert(XmlCursor cursor, SmType documentType,
			ConversionContext context) throws ConversionException {
		return convertSimpleType(cursor.getTypedValue());
	}

	public XmlReflector getPropertyReflector(XmlReflectorProvider provider,
			Object parent, ExpandedName name, int index) {
		// Both short forms pass a null previous cursor.
		return getPropertyReflector(provider, null, parent, name, index);
	}

	public Object createProperty(XmlReflectorProvider provider, Object parent,
			ExpandedName name, int index) {
		return createProperty(provider, null, parent, name, index);
	}

	private ExpandedName expandedName = null;
	private Class javaType = null;
	private SmType smType = null;
	private XPathPatternExpr pattern = null;

	/**
	 * java.util.GregorianCalendar numbers months from 0, so adding this offset maps XML month 3 to
	 * 2, which is Calendar.MARCH.
	 */
	public static final int JAVA_UTIL_GREGORIAN_MONTH_OFFSET = -1;

}
