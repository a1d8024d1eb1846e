package com.tibco.xml.schema.parse.aetypes;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.build.MutableType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 ComponentHandler that derives a new type from the datatype referenced by the
 element's attributes.
 */
class DerivedTypeHandler extends ComponentHandler
{
    public void start(
        String namespaceURI,
        String sName,
        String qName,
        Attributes attrs)
        throws SAXException
    {
        // baseType is dereferenced below, so resolveDatatype must return a type here; the target
        // name becomes its value type.
        SmType baseType = resolveDatatype(attrs);
        MutableType type = newType(null);
        type.setAllowedDerivation(3);
        type.setBaseType(baseType);
        setTargetName(baseType.getValueType());
        setComponent(type);
    }
    
}
