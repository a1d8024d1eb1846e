package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * xs:NCName.
 */
public class XsNcName extends AbstractString {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "NCName");

    private XsNcName(String value) {
        super(value);
    }

    /**
     * Parse a ncname.
     * 
     * @param value name to parse.
     * @return ncname string.
     * @throws XmlAtomicValueParseException if not an ncname.
     */
    public static String parseNcName(String value) throws XmlAtomicValueParseException {
        // Runs the full Name check first, so a colon is the only extra thing rejected here. "a:b"
        // is a Name but not an NCName.
        String s = XsName.parseName(value);

        if (s.indexOf(":") != -1) {
            throw new XmlAtomicValueParseException(s, NAME,
                    new Exception("must not contain a colon (:)."));
        }
        return s;
    }
    /**
     * @param value
     * @return boolean result for is ncname
     */
    public static boolean isNCName(String value) {
		// This check does not tokenize the input. Empty is rejected and null throws
		// NullPointerException.
		if (value.length() == 0) {
			return false;
		}

		char ch = value.charAt(0);
		// Unlike a Name, an NCName may not start with ':'.
		if (ch != '_' && !XmlCharClass.isLetter(ch)) {
			return false;
		}

		/* Scruff down the rest of the characters. */

		for (int i = value.length() - 1; i > 0; --i) {
			ch = value.charAt(i);
			// A colon is also rejected anywhere after the first character.
			if (ch == ':' || !XmlCharClass.isNameChar(ch)) {
				return false;
			}
		}
		return true;
	}

    /**
     * Compile a ncname.
     * 
     * @param value name to parse.
     * @return XsNcName atomic value.
     * @throws XmlAtomicValueParseException if not an ncname.
     */
    public static XsNcName compile(String value) throws XmlAtomicValueParseException {
        return new XsNcName(parseNcName(value));
    }

    public XmlUberType getUberType() {
        return UT.NCNAME;
    }

    public boolean isUnknownType() {
        return false;
    }
    public ExpandedName getTypeName() {
        return XsNcName.NAME;
    }
    /**
     * xs:NCName derives from Name, which in turn derives from token, normalizedString and string.
     * All five names match.
     */
    public boolean isEqualOrDerived(ExpandedName type) {

        if (type.equals(NAME)) {
            return true;
        }
        if (type.equals(XsName.NAME)) {
            return true;
        }
        if (type.equals(XsToken.NAME)) {
            return true;
        }
        if (type.equals(XsNormalizedString.NAME)) {
            return true;
        }
        if (type.equals(XsString.NAME)) {
            return true;
        }
        return false;
    }
}
