package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * Methods for describing a Converter.
 * 
 * All converters registered with a TypeConverterProvider have to have the
 * following information associated.  This information is exposed by this
 * interface:
 * <pre>
 *    1. ExpandedName (for "this" Xml element)
 *    2. Xpath Pattern
 *    3. Java class
 * </pre>
 *
 * Converters can be used either in serialization or deserialization mode.  The
 * viable usage is described by the two extending interfaces: JavaToXmlConverter
 * and XmlToJavaConverter.
 */
interface ConverterDescriptor {

    /**
     * Gets the expanded name of the Xml being converted.
     *
     * @return the expanded name of the Xml being converted.
     */
    ExpandedName getExpandedName();

    /**
     * Gets the XPath pattern to which this converter is defined.
     *
     * @return the XPath pattern to which this converter is defined.
     */
    XPathPatternExpr getPattern();

    /**
     * Gets the Java class of the object being converted.
     *
     * @return the Java class of the object being converted.
     */
    Class getJavaType();
}
