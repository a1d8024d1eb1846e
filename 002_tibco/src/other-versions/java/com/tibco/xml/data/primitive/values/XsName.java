package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * xs:Name.
 * 
 */
public class XsName extends AbstractString {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "Name");

    private XsName(String value) {
        super(value);
    }
    /**
     * Parse a name.
     * 
     * @param value name to parse.
     * @return name string.
     * @throws XmlAtomicValueParseException if not a name.
     */
    public static String parseName(String value) throws XmlAtomicValueParseException {

        // parseToken collapses whitespace first, and the Name check runs on its result.
        String token = XsToken.parseToken(value);
        if (isName(token)) {
            return token;
        }

        throw new XmlAtomicValueParseException(value, NAME,
                new Exception("Doesn't match production rule" +
                        " of http://www.w3.org/TR/REC-xml#dt-name"));
    }
    /**
     * Compile a name.
     * 
     * @param s name to parse.
     * @return XsName atomic value.
     * @throws XmlAtomicValueParseException if not a name.
     */
    public static XsName compile(String s) throws XmlAtomicValueParseException {
        return new XsName(parseName(s));
    }
    /**
     * @param value
     * @return boolean result for is name
     */
    public static boolean isName(String value) {

		// Empty is not a Name, and a null value throws NullPointerException here.
		if (value.length() == 0) {
			return false;
		}

		char ch = value.charAt(0);
		// The first character may be a letter, '_' or ':'. Later characters use the wider
		// name-character rule.
		if (ch != '_' && !XmlCharClass.isLetter(ch) && ch != ':') {
			return false;
		}

		/* Scruff down the rest of the characters. */

		for (int i = value.length() - 1; i > 0; --i) {
			// Walks from the last character down to index 1. Index 0 was already checked above
			// under the stricter start rule.
			ch = value.charAt(i);
			if (!XmlCharClass.isNameChar(ch)) {
				return false;
			}
		}
		return true;
	}

	public XmlUberType getUberType() {
        return UT.NAME;
    }

    public boolean isUnknownType() {
        return false;
    }

    /**
     * xs:Name derives from token, normalizedString and string, so each of those names matches too.
     */
    public boolean isEqualOrDerived(ExpandedName type) {

        if (type.equals(NAME)) {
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

    public ExpandedName getTypeName() {
        return NAME;
    }
}
