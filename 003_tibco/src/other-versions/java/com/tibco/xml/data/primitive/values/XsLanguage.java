package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * An immutable XmlAtomicValue representing an XML Schema Datatype language.<br>
 * Lexical space: the set of strings matching the pattern <code>[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*</code>.
 */
public class XsLanguage extends AbstractString {

	/**
	 * Parse the lexical representation of an xsd:language.
	 * @param lexicalValue the input
	 * @return A valid xsd:language string
	 * @throws XmlAtomicValueParseException
	 */
	public static String parseLanguage(String lexicalValue) throws XmlAtomicValueParseException {
        // Whitespace is collapsed first, so the pattern is checked against the token form rather
        // than the raw input.
        String collapsed = XsToken.parseToken(lexicalValue);
        // An empty token is accepted as is. This early return also ensures isValidLanguageTag
        // never receives an empty string.
        if (collapsed.length() == 0) {
        	return collapsed; // empty string is a valid value for this type.
        }   
        if (isValidLanguageTag(collapsed)) {
            return collapsed; 
        }
        throw new XmlAtomicValueParseException(collapsed, NAME, new Exception("must match pattern \"[a-zA-Z]{1,8}(-[a-zA-Z0-9]{1,8})*\""));
    }
	
	/**
	 * Splits on hyphens and checks each subtag in turn; input must be non-empty. "en-US" and
	 * "en-1996" pass. "1en", "en--us" and "en-" fail, because an empty subtag has size zero.
	 */
	private static boolean isValidLanguageTag(String input) {
		if (input.charAt(0)=='-') {
			return false;
		}
		int start = 0;
		boolean first = true;
		while (true) {
			int next = input.indexOf('-', start);
			if (next < 0) {
				return isValidSubtag(input, start, input.length(), first);
			}
			if (isValidSubtag(input, start, next, first)) {
				first = false;
				start = next + 1;
			} else {
				return false;
			}				
		}
	}
	
	/**
	 * Checks input[start, end): 1 to 8 ASCII characters, letters only in the first subtag, letters
	 * or digits in later ones.
	 */
	private static boolean isValidSubtag(String input, int start, int end, boolean first) {
		
		// check size restrictions
		int size = end - start;
		if (size > 8 || size == 0) {
			return false;
		}
		
		for (int i = start; i < end; i++) {
			char c = input.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
				continue; // letters are always okay. 
			}
			if (!first && c >= '0' && c <= '9') {
				continue; // digits are only okay outside the first subtag.
			}
			// all other characters are never okay. 
			return false;
		}
		return true;
	}


    /**
     * Construct an instance of this class wrapping the given string.
     * @param value the parsed value.
     */
    private XsLanguage(String value) {
        super(value);
    }

    /**
     * Compile a xsd:language.
     */
    public static XsLanguage compile(String lexicalValue) throws XmlAtomicValueParseException {
        return new XsLanguage(parseLanguage(lexicalValue));
    }

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "language");
    
    /**
     * The type of this value.
     */
    @Override
    public XmlUberType getUberType() {
       return UT.LANGUAGE;
    }
    
    /**
     * @return false
     */    
    @Override
    public boolean isUnknownType() {
    	return false;
    }
   
    /**
     * Language derives from token, which derives from normalizedString and then string, so all
     * four names match.
     */
    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) return true;
        if (typeName.equals(XsToken.NAME)) return true;
        if (typeName.equals(XsNormalizedString.NAME)) return true;
        if (typeName.equals(XsString.NAME)) return true;
        return false;
    }
    
    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }
}
