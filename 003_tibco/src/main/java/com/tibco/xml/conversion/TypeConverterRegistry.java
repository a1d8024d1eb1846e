/*
 * Joins converter registration and lookup, so one object both stores converters and finds them.
 */
package com.tibco.xml.conversion;

public interface TypeConverterRegistry extends TypeConverterHandler, TypeConverterProvider {


}
