/*
 * Converts xs:byte lexical text in two forms. parse and parseByteValue return an XsByte built by
 * XsByte.compile, and castToByte returns a primitive byte from XsByte.parseByte. Format and range
 * checking happen in XsByte; this class only chooses the result form and, for casts, turns the
 * parse exception into a cast exception. A single shared instance is reached through getInstance.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructs xs:byte values from their lexical form.
 */
public class ByteConstructor implements XmlAtomicValueConstructor {
    
    private ByteConstructor() {
    }

    /**
     * @return the shared instance
     */
    public static XmlAtomicValueConstructor getInstance() {
        return instance;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
     */
    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return parseByteValue(lexical);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
     */
    public ExpandedName getTypeName() {
        return typeName;
    }

    public static XsByte parseByteValue(String lexical) throws XmlAtomicValueParseException {
        // Any parse exception from compile reaches the caller unchanged.
        return XsByte.compile(lexical);
    }

    /**
     * @param string
     * @return byte
     * @throws XmlAtomicValueCastException
     */
    public static byte castToByte(String string) throws XmlAtomicValueCastException {
        try {
            return XsByte.parseByte(string);
        } catch (XmlAtomicValueParseException e) {
            // The source and target of the parse failure are carried over, but the parse exception
            // itself is not attached as a cause.
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget());
        }
    }
    
    public static final ExpandedName typeName = XsByte.NAME;
    
    /**
     * Built once at class load; the private constructor keeps it the only instance.
     */
    private static final XmlAtomicValueConstructor instance = new ByteConstructor();
}
