/*
 * Constructor for base64Binary values that decodes text with Base64Codec. compile wraps the bytes
 * in an XsBase64Binary, while cast returns the raw decoded array.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.net.mime.Base64Codec;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.StaticContext;

/**
 * Helper to compile an xs:base64Binary. 
 *
 */
public class XsBase64BinaryConstructor implements XmlAtomicValueConstructor {
    
    /**
     * Public, unlike the singleton constructors beside it, so callers create their own instances;
     * it holds no state.
     */
    public XsBase64BinaryConstructor() {
    }
    
    public XmlAtomicValue parse(String string, StaticContext context) throws XmlAtomicValueParseException {
        // The static context is not used.
        return compile(string);
    }

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public static XsBase64Binary compile(String value) {
         byte[] bytes = Base64Codec.decodeBase64(value);
        return new XsBase64Binary(bytes);
    }
    
    public static byte[] cast(String value) {
        return Base64Codec.decodeBase64(value);
    }

    public static final ExpandedName TYPE_NAME = XsBase64Binary.NAME;
}
