/*
 * Describes the base64Binary simple type to the validator through one shared, stateless instance:
 * its primitive type, the unit length facets count in, a display name, a sample value, and
 * compiling of lexical text through XsBase64Binary.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class Base64BinaryTypeInfo implements SimpleTypeInfo {

    /**
     * Created eagerly; the private constructor makes getInstance the only way to obtain it.
     */
    private static final SimpleTypeInfo INSTANCE = new Base64BinaryTypeInfo();

    public static final SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    private Base64BinaryTypeInfo() {
        super();
    }

    public XmlUberType getUberType() {
        return UT.BASE64_BINARY;
    }

    public String getLengthUnitOfMeasure() {
        return "OCTET";
    }

    public String getTypeDisplayName() {
        return "base64Binary";
    }

    public String getValidExample() {
        return "AA==";
    }

    public XmlAtomicValue compile(String value) throws XmlAtomicValueParseException {
        return XsBase64Binary.compile(value);
    }
}
