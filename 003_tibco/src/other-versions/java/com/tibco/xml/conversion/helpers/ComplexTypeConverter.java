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
 * TypeConverter that maps from a complex Java object
 * to an XML type by using an XmlReflector.
 * 
 * @see com.tibco.xml.conversion.XmlReflector
 * @see com.tibco.xml.conversion.TypeConverter
 * @see com.tibco.xml.conversion.TypeConverterHandler
 * 
 */
public class ComplexTypeConverter implements TypeConverter {
	
	public ComplexTypeConverter(XmlReflector reflector, SchemaModelProvider modelProv) throws ConversionException {
		this(reflector);
	}
	
	/**
	 * @param reflector
	 * @throws ConversionException 
	 */
	public ComplexTypeConverter(XmlReflector reflector) throws ConversionException {
		// Name and java type are read from the reflector once. A later setReflector does not
		// update them.
		setReflector(reflector);
		expandedName = reflector.getRootName();
		javaType = reflector.getRootClass();	
	}
	
	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(java.lang.String)
	 */
	public Object convertSimpleType(String value) throws ConversionException {
		// None of the simple conversions apply, because a complex type has no single string or
		// typed-value form; all four always throw.
		throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted from a simple string.", null);
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertSimpleType(XmlTypedValue)
	 */
	public Object convertSimpleType(XmlTypedValue typedValue) throws ConversionException {
    throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted from a simple typed value.", null);
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToString(java.lang.Object)
	 */
	public String convertToString(Object data) throws ConversionException {
    throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted to a string.", null);
	}

	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToTypedValue(java.lang.Object)
	 */
	public XmlTypedValue convertToTypedValue(Object data) throws ConversionException {
    throw new ConversionException(getJavaType().getName() + " is a complex type and cannot be converted to a typed value.", null);
	}
	
	/**
	 * @see com.tibco.xml.conversion.TypeConverter#convertToCursor(java.lang.Object, com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.schema.SmType, com.tibco.xml.conversion.ConversionContext, com.tibco.xml.conversion.PrefixHintProvider)
	 */
	public XmlCursor convertToCursor(Object data, 
                                   ExpandedName typeName, 
                                   SmType expectedType, 
                                   ConversionContext conversionContext, 
                                   PrefixHintProvider prefixHintProvider) {
    XmlCursor cursor = null;
		if (data != null) {
			boolean validType = false;
			// The object is accepted when its class is the converter's java type
			// or one of that type's subclasses.
			Class javaType = data.getClass();
			// Walks from the object's class up through its superclasses, so subclass instances
			// match. A converter for Object[] accepts an Object[], but not a plain Object or a
			// String[]. An interface type matches no object, since the walk visits only classes.
			while (javaType != null && validType == false) {
				if (javaType == getJavaType()) {
					validType = true;
				} else {
					javaType = javaType.getSuperclass();
				}
			}
			// Null data or a class that does not match gives null instead of an exception.
			if (validType) {
        // An explicit typeName overrides the reflector's root name.
        ExpandedName rootName = typeName != null ? typeName : getExpandedName();
        cursor = conversionContext.createCursor(data, getReflector(), rootName, expectedType, prefixHintProvider);
      }
		}
		return cursor;
	}
  

	/**
	 * @see TypeConverter#getExpandedName()
	 */
	public ExpandedName getExpandedName() {
		return expandedName;
	}

	/**
	 * @see TypeConverter#getJavaType()
	 */
	public Class getJavaType() {
		return javaType;
	}
	
	/**
	 * @see TypeConverter#getPattern()
	 */
	public XPathPatternExpr getPattern() {
		// only used when matching on a pattern
		return pattern;
	}

	public Object convert(XmlCursor data, SmType smType, ConversionContext conversionContext) {    
    // A new adapting cursor is built on every call from the reflector and schema type.
    XmlCursor adaptingCursor = conversionContext.createCursor(getReflector(), smType);
    return adaptingCursor.convert(data);
	}
  
  public Object getConvertedObject(XmlStreamHandler streamHandler) {
    Object result = null;
    // Only an XmlCursor4Java handler holds a root object; any other handler gives null.
    if (streamHandler instanceof XmlCursor4Java) {
      XmlCursor4Java cursor = (XmlCursor4Java)streamHandler;
      result = cursor.getRootObject();
    }
    return result;
  }  
  
  public XmlStreamHandler getStreamHandler(ConversionContext conversionContext, SmType smType) {
    XmlStreamHandler adaptingStreamHandler = conversionContext.createCursor(getReflector(), smType);
    return adaptingStreamHandler;
  }  
	
	public XmlReflector getReflector() {
		return reflector;
	}

	public void setReflector(XmlReflector reflector) {
		this.reflector = reflector;
	}

	private XmlReflector reflector = null;
	private ExpandedName expandedName = null;
	private Class javaType = null;
	private XPathPatternExpr pattern = null;

  public static void createAndRegisterConverter(XmlReflector xmlReflector, 
      TypeConverterHandler typeConverterHandler, 
      SchemaModelProvider procedureSchemaModel,
      boolean isProtectedType) throws ConversionException {
    createAndRegisterConverter(xmlReflector, typeConverterHandler, isProtectedType);
  }
  
  /**
   * @param xmlReflector
   * @param typeConverterHandler
   * @param isProtectedType
   * @throws ConversionException 
   */
  public static void createAndRegisterConverter(XmlReflector xmlReflector, 
      TypeConverterHandler typeConverterHandler, 
      boolean isProtectedType) throws ConversionException {
    // Always registered by the reflector's name and class. With isProtectedType it is also
    // registered by class alone.
    ComplexTypeConverter converter = new ComplexTypeConverter(xmlReflector);
    typeConverterHandler.addConverter(converter);
    // Also register the converter by java class alone.
    if (isProtectedType) {
      typeConverterHandler.addConverter((TypeConverter)converter, null, null, xmlReflector.getRootClass());
    }
  }
  public static void removeConverter(XmlReflector xmlReflector, 
      TypeConverterHandler typeConverterHandler, 
      boolean isProtectedType) throws ConversionException {
    // A null reflector does nothing.
    if (xmlReflector != null) {
      typeConverterHandler.removeConverter(xmlReflector.getRootName(), null, xmlReflector.getRootClass());
      // The class-only entry exists only if isProtectedType was also true at registration.
      if (isProtectedType) {
        typeConverterHandler.removeConverter(null, null, xmlReflector.getRootClass());
      }
    }
  }  
}
