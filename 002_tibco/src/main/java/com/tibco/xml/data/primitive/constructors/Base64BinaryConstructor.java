/*
 * Turns the lexical text of an xs:base64Binary value into an XsBase64Binary. parse ignores its
 * StaticContext and delegates to parseBase64Binary, which decodes the text to bytes through
 * decodeBase64 and wraps those bytes in a new value, while getTypeName reports the shared typeName
 * field.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.net.mime.Base64Codec;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructs xs:base64Binary values from their lexical form.
 */
public class Base64BinaryConstructor implements XmlAtomicValueConstructor {

    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return parseBase64Binary(lexical);
    }

    public ExpandedName getTypeName() {
        return typeName;
    }

    public static XsBase64Binary parseBase64Binary(String lexical) {
        byte[] binary = decodeBase64(lexical);
        return new XsBase64Binary(binary);
    }

    /**
     * Utility to decode Base64Binary lexical values.
     */
    public static byte[] decodeBase64(String lexical) {
        // Decoding is left entirely to Base64Codec, and so is any error it raises for text that is
        // not Base64; nothing here catches or converts it.
        return Base64Codec.decodeBase64(lexical);
    }

    public static final ExpandedName typeName = XsBase64Binary.NAME;
}
