package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * From W3C schema part2:
 * The language datatype represents the set of values for natural language identifiers as defined by IETF best common 
 * practice [BCP 47]. It derives from string. It is a string restricted to match the following pattern: 
 * [a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})* . The base string datatype, xs:string, may be used with xs:pattern or other 
 * facets (see [47 Datatypes] ) to create application-specific subsets of the language datatype where a finite list of
 * languages is appropriate for use in a given context.
 */
public class XsLanguage extends AbstractString {

    static public final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "language");

    /**
     * The value is first passed through XsToken.parseToken, and the pattern check runs on that
     * result.
     */
    public static String parseLanguage(String value) throws XmlAtomicValueParseException {
        String str = XsToken.parseToken(value);

        /* Special case: empty string is allowed */
        if (str.length() == 0) {
            // The pattern requires at least one letter, but an empty value is still accepted here.
            return str;
        }

        if (!isValidLanguage(str)) {
            throw new XmlAtomicValueParseException(str, NAME, new Exception("must match pattern \"[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*\""));
        }
        return str;
    }

    /**
     * Splits on each hyphen and checks every sub-tag in turn. For example, "en-US" passes, "1en"
     * fails because the first sub-tag allows letters only, and "en--US" or a trailing "-" fails on
     * an empty sub-tag.
     */
    private static boolean isValidLanguage(String str) {
        if (str.charAt(0) == '-') {
            /* Checks for leading '-' */
            return false;
        }

        // The name stands as is. The flag is true only for the first sub-tag, which may hold
        // letters only.
        boolean startsWithLetter = true;
        int prevIdx = 0;
        // The loop ends because prevIdx moves past each hyphen found, and the last sub-tag always
        // returns.
        while (true) {
            /* Find next hyphen */
            int currIdx = str.indexOf('-', prevIdx);
            if (currIdx >= 0) {
                /* A hyphen indicated end of sub-tag */
                if (!isValidSubtag(str, prevIdx, currIdx, startsWithLetter)) {
                    return false;
                }
                /* Only the first sub-tag is restricted to letters */
                startsWithLetter = false;
                /* Setup for next iteration */
                prevIdx = currIdx + 1;
            }
            else {
                /* This is last sub-tag */
                return isValidSubtag(str, prevIdx, str.length(), startsWithLetter);
            }
        }
    }

    private static boolean isValidSubtag(String str, int start, int end, boolean startsWithLetter) {
        int len = end - start;

        // Each sub-tag must be 1 to 8 characters, so "en-123456789" fails on its nine-character
        // second sub-tag.
        if ( (len > 8) || (len == 0)) {
            return false;
        }

        /* Check that ALL characters in this subtag are valid */
        for (int i = start; i < end; i++) {
            char c = str.charAt(i);
            if ( (c >= 'a') && (c <= 'z')) {
                /* Any sub-tag can contain a-z */
            }
            else if ( (c >= 'A') && (c <= 'Z')) {
                /* Any sub-tag can contain A-Z */
            }
            else if (!startsWithLetter && (c >= '0') && (c <= '9')) {
                /* Digits are allowed in all but the first sub-tag */
            }
            else {
                return false;
            }
        }
        return true;
    }

    public static XsLanguage compile(String value) throws XmlAtomicValueParseException {
        return new XsLanguage(parseLanguage(value));
    }

    private XsLanguage(String value) {
        super(value);
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.LANGUAGE;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#isEqualOrDerived(com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean isEqualOrDerived(ExpandedName typeDefName) {
        if (typeDefName.equals(NAME)) {
            return true;
        }
        if (typeDefName.equals(XsToken.NAME)) {
            return true;
        }
        if (typeDefName.equals(XsNormalizedString.NAME)) {
            return true;
        }
        if (typeDefName.equals(XsString.NAME)) {
            return true;
        }
        return false;
    }

    public boolean isUnknownType() {
        return false;
    }

}
