package com.tibco.xml.conversion.helpers;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.conversion.ConversionContext;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.PrefixHintProvider;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterHandler;
import com.tibco.xml.conversion.XmlReflector;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * A Complex Type converter uses reflector objects 
 * to convert to and from complex java objects and XmlTypedValue.
 */
public class ComplexTypeConverter implements TypeConverter {



private XmlReflector reflector = null;
private ExpandedName expandedName = null;
private Class javaType = null;
private XPathPatternExpr pattern = null;


/**
 * Used to create a converter for a complex object and to register the converter 
 * with a TypeConverter provider.
 * 
 * @param {@linkplain XmlReflector} for complex object being converted
 * @param {@linkplain TypeConverterHandler} provider to register the converter with
 * @param {@linkplain SchemaModelProvider} ignored
 * @param boolean indicating whether to register a converter using this converter
 *  for root class of this converter.
 * 
 * @throws ConversionException
 */
public static void createAndRegisterConverter(XmlReflector _reflector, TypeConverterHandler handler, SchemaModelProvider model, boolean register)
											 throws ConversionException {
	createAndRegisterConverter(_reflector,handler,register);
}
/**
 * Used to create a converter for a complex object, to register the converter 
 * with a TypeConverter provider and to register a stub converter, used for converting
 * from a Java object into an XML stream. 
 * 
 * @param {@linkplain XmlReflector} for complex object being converted
 * @param {@linkplain TypeConverterHandler} provider to register the converter with
 * @param boolean indicating whether to register a converter using this converter
 *  for root class of this converter.
 * 
 * @throws ConversionException
 */

public static void createAndRegisterConverter(XmlReflector reflector, TypeConverterHandler handler, boolean register)
		 									 throws ConversionException {
	// The first registration goes under the reflector's own keys. With register set, a second one
	// uses a null name and null pattern and is keyed only by the root class.
	ComplexTypeConverter converter = new ComplexTypeConverter(reflector);
	handler.addConverter(converter);
	if(register)
		handler.addConverter(converter,(ExpandedName)null,(XPathPatternExpr)null,reflector.getRootClass());
}


/**
 * Used to remove a converter for a complex object, to remove the converter 
 * from the TypeConverter provider and to remove the stub converter, used for converting
 * from a Java object into an XML stream. 
 * 
 * @param {@linkplain XmlReflector} for complex object being converted
 * @param {@linkplain TypeConverterHandler} provider to remove converters from
 * @param boolean indicating whether to unregister a converter using this converter
 *  for root class of this converter.
 * 
 * @throws ConversionException
 */

public static void removeConverter(XmlReflector reflector, TypeConverterHandler handler, boolean register) 
					  throws ConversionException {
	// A null reflector is ignored. The removal keys mirror those used by
	// createAndRegisterConverter, so the two must change together.
	if(reflector != null) {
		//remove converter used to convert Java objects to tokens and back again
		handler.removeConverter(reflector.getRootName(),(XPathPatternExpr)null,reflector.getRootClass());
		//remove stub converter used to convert base class of objects to streams
		if(register)
		handler.removeConverter((ExpandedName)null,(XPathPatternExpr)null,reflector.getRootClass());
	}
	
}



/* (non-Javadoc)
 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(java.lang.String)
 */
public Object convertSimpleType(String value)
		throws ConversionException {
	// Complex types have no simple form, so all four simple conversions always throw.
	throw new ConversionException (getJavaType().getName() + " is a complex type and cannot be converted from a simple string.", null);
}

/* (non-Javadoc)
 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(com.tibco.xml.data.primitive.XmlTypedValue)
 */
public Object convertSimpleType(XmlTypedValue value)
		throws ConversionException {
	throw new ConversionException (getJavaType().getName() + " is a complex type and cannot be converted from a simple typed value.", null);
}

/**
 * Attempts to convert an object of the type handled by this converter (i.e., of Java type, 
 * {@link #getJavaType()}, into a String.  Since complex types cannot be handled this
 * way, this method always throws a {@link ConversionException}.
 * 
 * @throws ConversionException
 * 
 * @see com.tibco.xml.conversion.TypeConverter#convertToString(java.lang.Object)
 */
public String convertToString(Object javaValue) throws ConversionException {	 
	throw new ConversionException(
		getJavaType().getName() + " is a complex type and cannot be converted to a string.", null);
}


/* (non-Javadoc)
 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
 */
public XmlTypedValue convertToTypedValue(Object javaValue)
		throws ConversionException {
	throw new ConversionException(
			getJavaType().getName() + " is a complex type and cannot be converted to a typed value.", null);
}

/**
 * Converts a complex java object into a block of XML
 * 
 * @param {@link Object} complex java object to be converted to XML
 * @param {@link ExpandedName} that can be used to label the documentElement of the
 * 	     	resulting block of @link XML
 * @param SchemaClass SC associated with the name
 * @param hintProvider used to get prefixes
 * @return {@linkplain XmlCursor}
 */

public XmlCursor convertToCursor(Object javaValue,ExpandedName name,
		SmType sc, ConversionContext conversionContext,
		PrefixHintProvider hintProvider) {
	
	
	// The loop starts at the value's class and walks up its superclasses. A cursor is made only when
	// the value's class is the java type or one of its subclasses, so other classes
	// get null.
	boolean isSubClass = false;
	XmlCursor4Java cursor = null;
	if(javaValue != null) {
		//determine whether the object's class is the java type or one of its subclasses
		Class currentClass = javaValue.getClass();
		while(currentClass != null && !isSubClass) {
			if(currentClass == getJavaType()) 
				isSubClass = true;
			else 
				currentClass = currentClass.getSuperclass();
		}
		
		if(isSubClass) 
			cursor = conversionContext.createCursor(
					javaValue,getReflector(),name  != null ? name : getExpandedName(),sc,hintProvider);  
	}
	// Null for a null value or an unmatched class.
	return cursor;
}
/* (non-Javadoc)
 * @see com.tibco.xml.conversion.TypeConverter#getExpandedName()
 */
public ExpandedName getExpandedName() {
	return expandedName;
}

/* (non-Javadoc)
 * @see com.tibco.xml.conversion.TypeConverter#getJavaType()
 */
public Class getJavaType() {
	return javaType;
}
/* (non-Javadoc)
 * @see com.tibco.xml.conversion.TypeConverter#getPattern()
 */
public XPathPatternExpr getPattern() {
	return pattern;
}

public Object convert(XmlCursor cursor,  SmType sc, ConversionContext conversionContext) {
    
    // Each call builds a new cursor from the reflector and the schema type.
    XmlCursor4Java cursor4Java = conversionContext.createCursor(getReflector(), sc);
    
    Object value = cursor4Java.convert(cursor); 
    return value;
} // end convert


public Object getConvertedObject(XmlStreamHandler streamHandler) {
	Object o = null;
	// Null unless the handler is an XmlCursor4Java, such as one from getStreamHandler.
	if(streamHandler instanceof XmlCursor4Java)
		o = ((XmlCursor4Java)streamHandler).getRootObject();
	
	return o;
}

public XmlStreamHandler getStreamHandler(ConversionContext conversionContext, SmType sc) {
    
    XmlCursor4Java cursor4Java = conversionContext.createCursor(getReflector(), sc);
    
    return cursor4Java;
}

public XmlReflector getReflector() {
	return reflector;
}

public void setReflector(XmlReflector reflector) {
	this.reflector = reflector;
}

/**
 * The model is ignored.
 */
public ComplexTypeConverter(XmlReflector reflector, SchemaModelProvider model) throws ConversionException {
	this(reflector);
}

/**
 * The name and java type are copied here. A later setReflector does not update them. The reflector
 * must be non-null.
 */
public ComplexTypeConverter(XmlReflector reflector) throws ConversionException {
	setReflector(reflector);
    expandedName = reflector.getRootName();
    javaType = reflector.getRootClass();
}


} // end Class ComplexTypeConverter
