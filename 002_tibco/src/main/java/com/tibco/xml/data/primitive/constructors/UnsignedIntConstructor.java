package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:unsignedInt values
 */
public class UnsignedIntConstructor implements XmlAtomicValueConstructor {
	
	/**
	 * Single shared instance. The constructor is private, so callers must go through getInstance.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new UnsignedIntConstructor();
	
	private UnsignedIntConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

	public static final ExpandedName TYPE_NAME = XsUnsignedInt.NAME;
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		// Same result as compileUnsignedInt. String parsing and validation are left to
		// XsUnsignedInt.compile.
		return compileUnsignedInt(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}


	/**
	 * Parses a string as an xs:unsignedInt, and returns a value
	 * that contains the parsed integer.
	 * @param string the string to parse
	 * @return the parsed value
	 * @throws XmlAtomicValueParseException if the string is invalid
	 */
	public static XsUnsignedInt compileUnsignedInt(String string)
			throws XmlAtomicValueParseException {
		return XsUnsignedInt.compile(string);
	}
	
	/**
	 * Returns an atom with the specified long as the value.  If the source
	 * long is not in the range of <code>xs:unsignedInt</code>, it is clamped to
	 * the range.
	 * @param l a long
	 */
	public static XsUnsignedInt fromLong(long l) {
		// Never throws. An out-of-range long is clamped to the range, not rejected.
		return new XsUnsignedInt(clampToRange(l));
	}

	/** The highest valid xs:unsignedInt value. */
	private static final long UPPER_BOUND = 0xffffffffL;

	/** The lowest valid xs:unsignedInt value. */
	private static final long LOWER_BOUND = 0x00000000L;

	/**
	 * Keeps the result within 0 to 4294967295. For example 5000000000 becomes 4294967295, -1
	 * becomes 0, and in-range values pass unchanged.
	 */
	private static long clampToRange(long l) {
		if (l > UPPER_BOUND) {
			return UPPER_BOUND;
		}
		if (l < LOWER_BOUND) {
			return LOWER_BOUND;
		}
		return l;
	}

}
