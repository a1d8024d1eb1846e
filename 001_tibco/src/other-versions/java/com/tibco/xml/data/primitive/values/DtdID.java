package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Implementation of the ID datatype
 */
public class DtdID extends AbstractString {
	/**
	 * Created without a namespace URI, so only the unqualified "ID" matches NAME.
	 */
	public static final ExpandedName NAME = /* No Namespace */ ExpandedName.makeName("ID");
	/**
	 * @param value The lexical string value to parse as DtdID
	 * @exception com.tibco.xml.data.primitive.XmlAtomicValueParseException If unable to parse the
	 *            String as DtdID
	 * @return The parsed String
	 */
	public static String parseDtdID(String value) throws XmlAtomicValueParseException {
		// ID uses the xs:Name lexical rules; a parse failure propagates as
		// XmlAtomicValueParseException.
		return XsName.parseName(value);
	}
	/**
	 * Compiles the lexical string value into a DtdID instance
	 * @param value The lexical string value to compile
	 * @return The compiled DtdID instance
	 * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException If unable to compile the
	 *         lexical string value into a DtdID instance
	 */
	public static DtdID compile(String value) throws XmlAtomicValueParseException {
		String s = parseDtdID(value);
		return new DtdID(s);
	}

	/**
	 * True for ID itself and each ancestor on the chain Name, token, normalizedString, string. Any
	 * other type name returns false.
	 */
	public boolean isEqualOrDerived(ExpandedName typeName) {
		if (typeName.equals(NAME)){
			return true;
		}
		if (typeName.equals(XsName.NAME)){
			return true;
		}
		if (typeName.equals(XsToken.NAME)){
			return true;
		}
		if (typeName.equals(XsNormalizedString.NAME)){
			return true;
		}
		if (typeName.equals(XsString.NAME)){
			return true;
		}
		return false;
	}
	/**
	 * @return UT.DTD_ID
	 */
	public XmlUberType getUberType() {
		return UT.DTD_ID;
	}

	/**
	 * @return <b>false</b>
	 */
	public boolean isUnknownType() {
		return false;
	}
	/**
	 * @return <b>DtdID.NAME</b>
	 */
	public ExpandedName getTypeName() {
		return NAME;
	}
	/** @see Object#equals(Object) */
	public boolean equals(Object object) {
		// Only another DtdID can be equal; a different string type with the same text is not
		// equal.
		if (object instanceof DtdID) {
			DtdID other = (DtdID)object;
			return castAsString().equals(other.castAsString());
		}
		return false;
	}

	/**
	 * Private, so compile is the only way to build one and every instance holds a parsed Name.
	 */
	private DtdID(String value) {
		super(value);
	}
}
