package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * xs:language.
 * 
 */
public class XsLanguage extends AbstractString {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "language");

    private XsLanguage(String value) {
        super(value);
    }
    
    /**
     * Parse a language.
     * 
     * @param value language
     * @return language
     * @throws XmlAtomicValueParseException
     */
    public static String parseLanguage(String value) throws XmlAtomicValueParseException {
        // The input is normalized by parseToken first. All later checks and the returned value use
        // the normalized string.
        value = XsToken.parseToken(value);
        // An empty value is returned as is and never reaches isValidLanguage, which relies on
        // charAt(0) existing.
        if (value.length() == 0) {
            return value;
        }
        if (isValidLanguage(value)) {
        	return value;
        } else {
        	throw new XmlAtomicValueParseException(value, NAME, 
                    new Exception("must match pattern \"[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*\""));
        }
    }

    /*
     * Checks each '-' separated subtag of the language by hand.
     */
    private static boolean isValidLanguage(String value) {
    	if (value.charAt(0) == '-') {
    		// short circuit
    		return false;
    	}
    	int begin = 0;
    	boolean first = true;
    	while (true) {
    		// Each pass takes the text up to the next '-', so "en-US" gives "en" (the primary
    		// subtag) then "US". A trailing or doubled '-' yields an empty subtag, which
    		// isValidSubtag rejects.
    		int end = value.indexOf('-', begin);
    		if (end < 0) {
    			// the last subtag runs to the end of the string
    			return isValidSubtag(value, begin, value.length(), first);
    		}
        	if (!isValidSubtag(value, begin, end, first)) {
        		return false;
        	}
        	first = false;
        	begin = end + 1;
    	}
    }
    /*
     * A subtag has 1 to 8 letters; subtags after the primary one may also hold digits.
     */
    private static boolean isValidSubtag(String value, int begin, int end, boolean isPrimaryLanguageSubtag) {
    	int length = end - begin;
    	if (length > 8 || length == 0) {
    		return false;
    	}
    	for (int i = begin; i < end; ++i) {
    		char ch = value.charAt(i);
    		// Letters of either case pass in any subtag. Digits pass only after the primary
    		// subtag, so "en-1" is valid and "1en" is not.
    		if ((ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
    			if (isPrimaryLanguageSubtag) {
    				return false;
    			}
    			if (ch < '0' || ch > '9') {
    				return false;
    			}
    		}
    	}
    	return true;
    }

    /**
     * Compile a language object. 
     * 
     * @param value String to parse.
     * @return XsLanguage atomic value.
     * @throws XmlAtomicValueParseException if value has errors.
     */
    public static XsLanguage compile(String value) throws XmlAtomicValueParseException {
        return new XsLanguage(parseLanguage(value));
    }

    public XmlUberType getUberType() {
        return UT.LANGUAGE;
    }

    public boolean isUnknownType() {
        return false;
    }

    /**
     * xs:language derives from token, normalizedString and string, so each of those names matches
     * too.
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
