package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:unsignedByte values
 */
public class UnsignedByteConstructor implements XmlAtomicValueConstructor {
	/**
	 * Single shared instance. The constructor is private, so callers must go through getInstance.
	 */
	private static final XmlAtomicValueConstructor INSTANCE = new UnsignedByteConstructor();
	
	private UnsignedByteConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The name of the xs:unsignedByte type.
	 */
	public static final ExpandedName TYPE_NAME = XsUnsignedByte.NAME;

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		// Same result as compileUnsignedByte. Range and format checks are left to
		// XsUnsignedByte.compile.
		return compileUnsignedByte(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Parses a string as an <code>xs:unsignedByte</code>.
	 * @param string the string to parse
	 * @return the parsed value
	 * @throws XmlAtomicValueParseException if the string is invalid
	 */
	public static XsUnsignedByte compileUnsignedByte(String string)
			throws XmlAtomicValueParseException {
		// The context-free entry point, usable without a constructor instance.
		return XsUnsignedByte.compile(string);
	}
}
