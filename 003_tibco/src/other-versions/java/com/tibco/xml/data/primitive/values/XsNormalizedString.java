/*
 * Represents an XML Schema normalizedString. compile passes the text through
 * WhitespaceUtils.replaceWhitespaceChars and wraps the result. The private constructor leaves
 * compile as the only way to build an instance, so every instance holds processed text.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;

public class XsNormalizedString extends AbstractString {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "normalizedString");

    private XsNormalizedString(String value) {
        super(value);
    }

    public static String parseNormalizedString(String srcval) {
        return WhitespaceUtils.replaceWhitespaceChars(srcval);
    }

    public static XsNormalizedString compile(String srcval) {
        return new XsNormalizedString(parseNormalizedString(srcval));
    }

//  XMLFACET
    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * Matches its own name and the base string type; other names, including other string-derived
     * types, give false.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        if (typeName.equals(XsString.NAME)) {
            return true;
        }
        return false;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }

//  XMLUBERTYPE
    public XmlUberType getUberType() {
        return UT.NORMALIZED_STRING;
    }

}
