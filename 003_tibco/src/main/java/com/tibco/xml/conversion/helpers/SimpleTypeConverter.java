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
 * Conversion superclass for simple types.
 * This abstract class already implements any simpleType methods, so 
 * classes implementing the XmlReflector interface which represent simple types
 * should extend this class.
 */

public abstract class SimpleTypeConverter implements
        TypeConverter, XmlReflector {

    //////////////////////////////////////////////////////////////////////
    // java.util.GregorianCalendar constants
    //
    /**
     * Month value offset for schema DateType.
     */
    public static final int JAVA_UTIL_GREGORIAN_MONTH_OFFSET = -1;

    /**
     * Constructor.
     * @param expandedName  XML name associated with this type
     * @param javaType      Java class associated with this type
     */
    public SimpleTypeConverter(ExpandedName expandedName,
            Class javaType) {
        // The cast keeps the null typed as an XPathPatternExpr so this call resolves to the
        // three-argument constructor.
        this(expandedName, (XPathPatternExpr) null, javaType);
    }

    /**
     * Constructor.
     * @param expandedName  XML name associated with this type
     * @param pattern       XPath pattern associated with this type
     * @param javaType      Java class associated with this type
     */
    public SimpleTypeConverter(ExpandedName expandedName,
            XPathPatternExpr pattern, Class javaType) {
        this.expandedName = expandedName;
        this.pattern = pattern;
        this.javaType = javaType;
    }

    /**
     * Returns the Java type of this converter.
     */
    public Class getRootClass() {
        return getJavaType();
    }

    /**
     * Returns the expanded name of this converter.
     */
    public ExpandedName getRootName() {
        return getExpandedName();
    }

    /**
     * Returns the pattern of this converter.
     */
    public XPathPatternExpr getRootPattern() {
        return getPattern();
    }

    /**
     * Creates an instance of the Java type (an empty array for array types),
     * or returns <code>null</code> if it cannot be instantiated.
     */
    public Object createRootObject(ExpandedName context, Object parentObject) {
        // A zero-length array is returned for array types, e.g. String[].class gives new
        // String[0], because Class.newInstance cannot create arrays. The two caught exceptions
        // leave the result null, so a class without an accessible no-argument constructor yields
        // null instead of failing.
        Object instance = null;
        try {
            if (getJavaType().isArray()) {
                instance = Array.newInstance(getJavaType()
                        .getComponentType(), 0);
            } else {
                // Only the two checked exceptions are caught; anything the constructor itself
                // throws still propagates, and a null Java type fails with NullPointerException.
                instance = getJavaType().newInstance();
            }
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        return instance;
    }

    /**
     * Implementation returns <code>null</code>.
     */
    public ExpandedName[] getPropertyNames(Object object) {
        return null;
    }

    /**
     * Implementation returns <code>null</code>.
     */
    public Class getPropertyClass(Object parentObject, ExpandedName componentName) {
        // The two-argument form is the same query with the instance count fixed at 0.
        return getPropertyClass(parentObject, componentName, 0);
    }

    /**
     * Implementation returns <code>null</code>.
     */
    public Class getPropertyClass(Object parentObject, ExpandedName componentName,
            int instances) {
        return null;
    }

    /**
     * Implementation returns <code>null</code> (no valid Java property type).
     */
    public XmlReflector getPropertyReflector(
            XmlReflectorProvider provider, XmlCursor context,
            Object parentObject, ExpandedName componentName, int instances) {
        return null;
    }

    /**
     * Implementation returns <code>null</code> (no valid Java property type).
     */
    public Object createProperty(XmlReflectorProvider provider,
            XmlCursor context, Object parentObject, ExpandedName componentName,
            int index) {
        return null;
    }

    /**
     * Implementation returns <code>null</code> (no valid Java property type).
     */
    public Object getProperty(Object parentObject, ExpandedName componentName,
            int instances) {
        return null;
    }

    /**
     * Implementation does nothing (no valid Java property type).
     */
    public Object setProperty(Object parentObject, ExpandedName componentName,
            int instances, Object childObject) {
        // The parent is returned unchanged so callers that keep the returned anchor still hold the
        // same object.
        return parentObject;
    }

    /**
     * Implementation returns <code>null</code>.
     */
    public String getIdValue(Object object) {
        return null;
    }

    /**
     * Implementation does nothing.
     */
    public void setIdValue(Object object, String value) {
        return;
    }

    /**
     * <p>
     * If index is 0, converts the object to a String and returns that, otherwise
     * returns null.
     * </p>
     */
    public String getStringValue(Object object, int index) throws ConversionException {
        //assume there is at most one string value, as default
        String result = null;
        // Only index 0 carries a value; any other index, including a negative one, returns null
        // without calling convertToString.
        if (index == 0) {
            result = convertToString(object);
        }
        return result;
    }

    /**
     * <p>
     * No implementation here.
     */
    public void setStringValue(Object object, int index, String value) {
        //nothing to do
    }

    /**
     * <p>
     * Converts the object using the toString method and creates an untyped atomic
     * value from the string data.
     * </p>
     */
    public XmlTypedValue convertToTypedValue(Object object) throws ConversionException {
        // The object must be non-null. This uses toString, not convertToString, so overriding
        // convertToString does not change the typed value produced here.
        return new XmlUntypedAtomicValue(object.toString());
    }

    /**
     * <p>
     * Default implementation ignores the schema type information and returns the
     * string.  Subclasses of SimpleTypeConverter should override this method to
     * inspect the type and return the appropriate instance of the representation
     * class.
     * </p>
     */
    public Object convertSimpleType(String untypedValue) throws ConversionException {
        return untypedValue;
    }

    /**
     * <p>
     * Default implementation returns the string form of the typed value.
     * </p>
     */
    public Object convertSimpleType(XmlTypedValue typedValue)
            throws ConversionException {
        // The typed value must be non-null.
        return typedValue.toString();
    }

    /**
     * <p>
     * Default implementation converts the object to a String using the 
     * object's toString method.  Subclasses should override this to return the
     * correct explicit representation.
     * </p>
     */
    public String convertToString(Object object) throws ConversionException {
        return object.toString();
    }

    /**
     * Implementation creates and returns a cursor.
     */
    public XmlCursor convertToCursor(Object object,
            ExpandedName expandedName, SmType elementType,
            ConversionContext context,
            PrefixHintProvider prefixProvider) {
        // Whatever elementType is passed, the cursor's type is then replaced by getDefaultType, so
        // subclasses control the type through that method alone.
        XmlCursor cursor = context.createCursor(object, this,
                expandedName, elementType, prefixProvider);
        cursor.setType(getDefaultType());
        return cursor;
    }

    /**
     * Implementation converts the cursor's typed value to an object.
     */
    public Object convert(XmlCursor cursor) throws ConversionException {
        // Both convert overloads go through convertSimpleType(XmlTypedValue), so overriding that
        // one method changes both paths.
        return (convertSimpleType(cursor.getTypedValue()));
    }

    /**
     * Returns the default type used
     * for cursors created by this converter.
     * @return the default type
     */
    abstract public SmType getDefaultType();

    /**
     * <p>
     * Returns the expanded name for the element associated with instances
     * of this converter.
     * </p>
     */
    public ExpandedName getExpandedName() {
        return expandedName;
    }

    /**
     * <p>
     * Returns the java type that this converter can convert.
     * </p>
     */
    public Class getJavaType() {
        return javaType;
    }

    /**
     * <p>
     * Returns the XPath pattern associated with this converter.
     * </p>
     */
    public XPathPatternExpr getPattern() {
        return pattern;
    }

    /**
     * <p>
     * Returns the java object that is the result of the conversion.
     * This is the root object of the cursor.
     * </p>
     */
    public Object getConvertedObject(XmlStreamHandler handler) {
        Object result = null;
        // A handler of any other kind yields null; only an XmlCursor4Java holds a root object to
        // return.
        if (handler instanceof XmlCursor4Java) {
            result = ((XmlCursor4Java)handler).getRootObject();
        }
        return result;
    }

    /**
     * <p>
     * Creates a cursor as the stream handler.
     * </p>
     */
    public XmlStreamHandler getStreamHandler(ConversionContext conversionContext,
                            SmType type) {
        return conversionContext.createCursor(this, type);
    }
    //-- implementation of the TypeConverter interface ----------------------

    /**
     * <p>
     * This converts to a Java object.
     * </p>
     */
    public Object convert(XmlCursor cursor, SmType type,
            ConversionContext conversionContext) throws ConversionException {
        // The type and conversion context are not used; the result depends only on the cursor's
        // typed value.
        return (convertSimpleType(cursor.getTypedValue()));
    }


    /**
     * <p>
     * Returns <code>null</code>:
     * there is no repository of property reflectors for methods of 
     * simple types.
     * </p>
     */
    public XmlReflector getPropertyReflector(
                                      XmlReflectorProvider reflectorProvider,
                                      Object object,
                                      ExpandedName name,
                                      int instances) {
        // Delegates with a null cursor, so the result is whatever the five-argument form gives,
        // which here is null.
        return getPropertyReflector(reflectorProvider, null, object, name, instances);
    }

    /**
     * <p>
     * Returns <code>null</code>:
     * there are no properties of 
     * simple types.
     * </p>
     */
    public Object createProperty(XmlReflectorProvider reflectorProvider,
                                 Object object,
                                 ExpandedName name,
                                 int instances) {
        // Delegates with a null cursor to the five-argument form, which here returns null.
        return createProperty(reflectorProvider, null, object, name, instances);
    }
    
    /**
     * name in scope
     */
    private ExpandedName expandedName = null;
    /**
     * java class in scope
     */
    private Class javaType = null;
    /**
     * Schema type: always null
     */
    @SuppressWarnings("unused")
    private SmType type = null;
    /**
     * XPath pattern that this type matches
     */
    private XPathPatternExpr pattern = null;

}
