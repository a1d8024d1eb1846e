/*
 * Describes a simple type: its uber type, length unit of measure, display name and a valid
 * example, and compiles a lexical string into an atomic value.
 */
package com.tibco.xml.validation.model;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public interface SimpleTypeInfo
{
    XmlUberType getUberType();

    String getLengthUnitOfMeasure();

    String getTypeDisplayName();
    
    String getValidExample();
    
    XmlAtomicValue compile(String data) throws XmlAtomicValueParseException;
}
