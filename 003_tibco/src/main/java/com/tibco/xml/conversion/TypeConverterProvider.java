/*
 * Looks up a TypeConverter for an element name, an XPath evaluation focus and context, and a Java
 * class.
 */
package com.tibco.xml.conversion;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

/**
 * TypeConverterRegistry joins this lookup with TypeConverterHandler registration, and
 * ConversionContext exposes an implementation through getTypeConverterProvider.
 */
public interface TypeConverterProvider {

    /**
     * Gets a type converter based on expandedName/pattern/javaClass
     */
    public TypeConverter getTypeConverter(
                                          ExpandedName expandedName,
                                          ExprFocus focus,
                                          ExprContext context,
                                          Class javaClass);
}
