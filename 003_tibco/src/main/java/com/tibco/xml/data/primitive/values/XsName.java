package com.tibco.xml.data.primitive.values;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;

/**
 * An immutable XmlAtomicValue representing an XML Schema Datatype name.<br>
 * Lexical space: the syntax defined in <a href="http://www.w3.org/TR/REC-xml#dt-name">XML 1.0</a>.<br>
 * Value Space: Proper strings.
 */
public class XsName extends AbstractString {
    
    /**
     * Ensures that the given name matches the Name rule specified in the following specification:
     * <a href="http://www.w3.org/TR/REC-xml#dt-name">http://www.w3.org/TR/REC-xml#dt-name</a>.
     *
     * @param lexicalValue 
     * @throws XmlAtomicValueParseException if the value is not a Name.
     */
    public static String parseName(String lexicalValue) throws XmlAtomicValueParseException {
    	// Null is not accepted. Validation runs on the form XsToken leaves after collapsing
    	// whitespace, and that form is what is returned.
    	String token = XsToken.parseToken(lexicalValue);
    	if (XsName.isName(token)) {
    		return token;
    	} else {
            throw new XmlAtomicValueParseException(lexicalValue, NAME, new Exception("Doesn't match production rule of http://www.w3.org/TR/REC-xml#dt-name"));
    	}
    }

    /**
     * Ensures that the given name matches the Name rule specified in the following specification:
     * <a href="http://www.w3.org/TR/REC-xml#dt-name">http://www.w3.org/TR/REC-xml#dt-name</a>.
     *
     * @param value
     * @return true if value is a name, false otherwise.
     */
    public static boolean isName(String value) {

    	// check the length
    	if (value.length() == 0) return false;
    	
    	// check the first character
    	char c = value.charAt(0);
    	// The first character is held to the stricter start rule, with underscore and colon also
    	// allowed; an empty string was already rejected.
    	if (c!='_' && !XMLStringUtilities.isNameStartChar(c) && c!=':') return false;
    	
    	// check the rest of the characters
    	for (int i = value.length()-1; i > 0; i--) {
    		// The rest are checked from the end, which does not affect the result. Index 0 is
    		// skipped because it was checked above.
    		c = value.charAt(i);
    		if (!XMLStringUtilities.isNameChar(c)) return false;
    	}
    	return true;
    }

    /**
     * Construct an instance of this class wrapping the given string.
     * @param value the parsed value.
     */
    private XsName(String value) {
        super(value);
    }

    /**
     * Compile a xsd:Name, according to the following specification:
     * <a href="http://www.w3.org/TR/REC-xml#dt-name">http://www.w3.org/TR/REC-xml#dt-name</a>
     */
    public static XsName compile(String lexicalValue) throws XmlAtomicValueParseException {
    	return new XsName(parseName(lexicalValue));
    }

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "Name");


    /**
     * The type of this value.
     * @return xsd:Name ubertype.
     */
    @Override
    public XmlUberType getUberType() {
       return UT.NAME;
    }

    /**
     * @return false
     */    
    @Override
    public boolean isUnknownType() {
    	return false;
    }

    /**
     * Name derives from token, which derives from normalizedString and then string, so all four
     * names match.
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
