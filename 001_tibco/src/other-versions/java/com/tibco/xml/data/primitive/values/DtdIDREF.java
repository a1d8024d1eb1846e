package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * Implementation of the IDREF datatype
 */
public class DtdIDREF extends AbstractString {
	/**
	 * Unlike DtdID.NAME, this name is qualified with the XML Schema namespace URI.
	 */
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "IDREF");
	/**
	 * @param value The lexical string value to parse as DtdIDREF
	 * @exception com.tibco.xml.data.primitive.XmlAtomicValueParseException If unable to parse the
	 *            String as DtdIDREF
	 * @return The parsed String
	 */
	public static String parseDtdIDREF(String value) throws XmlAtomicValueParseException {
		// IDREF shares the xs:Name lexical rules; a parse failure propagates as
		// XmlAtomicValueParseException.
		return XsName.parseName(value);
	}
	/**
	 * Compiles the lexical string value into a DtdIDREF instance
	 * @param value The lexical string value to compile
	 * @return The compiled DtdIDREF instance
	 * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException If unable to compile the
	 *         lexical string value into a DtdIDREF instance
	 */
	public static DtdIDREF compile(String value) throws XmlAtomicValueParseException {
		String s = parseDtdIDREF(value);
		return new DtdIDREF(s);
	}

	/**
	 * True for IDREF itself and each ancestor on the chain Name, token, normalizedString, string.
	 * Any other type name returns false.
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
	 * @return UT.DTD_IDREF
	 */
	public XmlUberType getUberType() {
		return UT.DTD_IDREF;
	}

	/**
	 * @return <b>false</b>
	 */
	public boolean isUnknownType() {
		return false;
	}
	/**
	 * @return <b>DtdIDREF.NAME</b>
	 */
	public ExpandedName getTypeName() {
		return NAME;
	}
	/** @see Object#equals(Object) */
	public boolean equals(Object object) {
		// Only another DtdIDREF can be equal; a DtdID with the same text is not equal.
		if (object instanceof DtdIDREF) {
			DtdIDREF other = (DtdIDREF)object;
			return castAsString().equals(other.castAsString());
		}
		return false;
	}

	/**
	 * Private, so compile is the only way to build one and every instance holds a parsed Name.
	 */
	private DtdIDREF(String value) {
		super(value);
	}
}
