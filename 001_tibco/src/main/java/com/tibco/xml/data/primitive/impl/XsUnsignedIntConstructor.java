package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema unsignedInt values.
 * @see XsUnsignedInt
 */
public class XsUnsignedIntConstructor implements XmlAtomicValueConstructor {

	/**
	 * A stateless singleton; obtain it through getInstance.
	 */
	private XsUnsignedIntConstructor() {
	}

	private static final XmlAtomicValueConstructor INSTANCE = new XsUnsignedIntConstructor();

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
		// Goes through compile, so parse and compile accept the same forms.
		return compile(lexicalRep);
	}
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an XSUnsignedInt from an unsignedInt rep.
	 * 
	 * @param rep unsignedInt lexical rep
	 * @return the XSUnsignedInt associated with the lexical rep.
	 * @throws XmlAtomicValueParseException If the unsignedInt is malformed.
	 */
	public static XsUnsignedInt compile(String rep) throws XmlAtomicValueParseException {
		// All range and lexical checks happen in XsUnsignedInt.
		return XsUnsignedInt.compile(rep);
	}

    /**
     * Wraps the value after mapping it through clampUnsigned.
     */
    public static XsUnsignedInt castAsUnsignedInt(long rep) {
        return new XsUnsignedInt(clampUnsigned(rep));
    }

    private static final long UNSIGNED_MAX = 4294967295L;
    private static final long UNSIGNED_MIN = 0L;

    // Values above UNSIGNED_MAX map to UNSIGNED_MAX, values below UNSIGNED_MIN to UNSIGNED_MIN.
    private static long clampUnsigned(long val) {
        if (val > UNSIGNED_MAX) {
            return UNSIGNED_MAX;
        } else if (val < UNSIGNED_MIN) {
            return UNSIGNED_MIN;
        }
        return val;
    }

    public static final ExpandedName TYPE_NAME = XsUnsignedInt.NAME;
}
