/*
 * Represents and checks XML Schema NCName values, which are names that may not contain a colon.
 * isNCName tests a raw string character by character. parseNcName and compile reuse the Name
 * parsing and then reject any colon, and compile builds the value object from the accepted text.
 * The type methods report NCName and every type it counts as derived from.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsNcName extends AbstractString {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","NCName");

	private XsNcName(final String value) {
		super(value);
	}

	/**
	 * Returns false for an empty string. The first character must be an underscore or a name-start
	 * character, and every later character must be a name character other than a colon, so "a:b"
	 * fails at index 1.
	 */
	public static boolean isNCName(final String value) {
		final int len = value.length();
		if (0 == len) {
			return false;
		}
		// First char is '_' or has the NameStartChar class.
		final char first = value.charAt(0);
		if ('_' != first) {
			if (!NameCharacters.isNameStartChar(first)) {
				return false;
			}
		}
		// Remaining chars are not ':' and have the NameChar class.
		for (int i = len-1; 0<i; --i) {

			final char b = value.charAt(i);
			if (':'==b || !NameCharacters.isNameChar(b)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the result of XsName.parseName only when it has no colon, so "x:y" throws with a
	 * colon message.
	 */
	public static String parseNcName(final String value) throws XmlAtomicValueParseException {
		final String trimmed = XsName.parseName(value);
		if (-1==trimmed.indexOf(":")) {
			return trimmed;
		}
		throw new XmlAtomicValueParseException(trimmed,NAME,new Exception("must not contain a colon (:)."));
	}

	static public XsNcName compile(final String value) throws XmlAtomicValueParseException {
		return new XsNcName(parseNcName(value));
	}

	@Override
    public XmlUberType getUberType() {
        return UT.NCNAME;
    }
    
    @Override
    public boolean isUnknownType() {
        return false;
    }

	@Override
	public ExpandedName getTypeName() {
		return NAME;
    }

	@Override
	public boolean isEqualOrDerived(final ExpandedName typeName) {
		if (typeName.equals(NAME)) {
			return true;
		}
		if (typeName.equals(XsName.NAME)) {
			return true;
		}
		if (typeName.equals(XsToken.NAME)) {
			return true;
		}
		if (typeName.equals(XsNormalizedString.NAME)) {
			return true;
		}
		if (typeName.equals(XsString.NAME)) {
			return true;
		}
		return false;
    }
}
