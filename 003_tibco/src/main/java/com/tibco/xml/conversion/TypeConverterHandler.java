package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.pattern.XPathPattern;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

/**
 * The registration side of TypeConverterRegistry. Converters are keyed by expanded name, XPath
 * pattern and Java class. Removal takes that key, not the converter. The one-argument add takes
 * its key from the converter's ConverterDescriptor methods.
 */
public interface TypeConverterHandler {


    /**
     * Adds a type converter
     */
    public void addConverter(TypeConverter converter);

    /**
     * Adds a type converter
     */
    public void addConverter(TypeConverter converter, ExpandedName name, XPathPatternExpr pattern, Class javaClass);

    /**
     * Adds a type converter
     */
    public void addConverter(TypeConverter converter, ExpandedName name, XPathPattern pattern, Class javaClass);

    /**
     * Removes a type converter
     */
    public void removeConverter(ExpandedName name, XPathPatternExpr pattern, Class javaClass);

    /**
     * Removes a type converter
     */
    public void removeConverter(ExpandedName name, XPathPattern pattern, Class javaClass);
}
