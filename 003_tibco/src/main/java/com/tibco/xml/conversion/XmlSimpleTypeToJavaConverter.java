package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Reads simple types only, and both overloads assume atomic values. List-valued simple types,
 * where atomism is false, fall outside these methods. The inherited cursor-based convert is the
 * other path.
 */
public interface XmlSimpleTypeToJavaConverter extends XmlToJavaConverter {
    
    /**
     * Converts the String representation of a simple type into a Java object.
     * <p>
     * For converting simpleTypes only, not complexTypes. <br>
     * Assumes all calls have an Atomicity of true.
     * @param data The string to convert.
     *
     * @return the java object
     * @throws ConversionException if the conversion fails
     */
    Object convertSimpleType(String data) throws ConversionException;

    /**
     * Converts the XmlTypedValue representation of a simple type into a Java
     * object.<p>
     * For converting simpleTypes only, not complexTypes. <br>
     *  Is assumed atomicity already.
     * @param data The XmlTypedValue to convert.
     * @return the java object
     * @throws ConversionException if the conversion fails
     */
    Object convertSimpleType(XmlTypedValue data) throws ConversionException;

}
