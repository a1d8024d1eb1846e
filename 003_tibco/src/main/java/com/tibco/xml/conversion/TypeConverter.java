/*
 * Combines Java-to-XML conversion with simple-type XML-to-Java conversion in a single converter
 * type.
 */
package com.tibco.xml.conversion;

public interface TypeConverter extends JavaToXmlConverter, XmlSimpleTypeToJavaConverter {


}
