/*
 * Models the whiteSpace facet as one of three modes stored as a byte. Because the constructor is
 * private, parse is the only way to create one. parse maps the keyword to a mode, and the mode
 * indexes TOKENS to produce both the string value and the typed value. The modes are ordered
 * preserve < replace < collapse, and isValidRestriction depends on that order. Both validation
 * overloads throw, since the facet reports itself as neither lexical nor value based.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsNmToken;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * Implementation of the <code>whiteSpace</code> facet.
 *
 */
class WhiteSpaceFacet
    extends TypeFacet {

    private static final XsNmToken PRESERVE_TOKEN = new XsNmToken("preserve");

    private static final XsNmToken REPLACE_TOKEN = new XsNmToken("replace");

    private static final XsNmToken COLLAPSE_TOKEN = new XsNmToken("collapse");

    /**
     * Indexed by mode, so the entry order must match PRESERVE, REPLACE and COLLAPSE (0, 1, 2).
     * Reordering either side would make getValue report the wrong keyword.
     */
    private static final XsNmToken TOKENS[] = {
        PRESERVE_TOKEN,
        REPLACE_TOKEN,
        COLLAPSE_TOKEN
    };

    /**
     * Parse a <code>WhiteSpaceFacet</code>.
     *
     * @param name   Name of the facet.
     * @param value  Facet value.
     */
    static WhiteSpaceFacet parse(ExpandedName name,
                                 String value,
                                 boolean fixed,
                                 SmSchema schema)
        throws XmlAtomicValueParseException {
        // Matching is exact and case-sensitive, so "Collapse", a padded value or null all reach
        // the parse exception.
        if ("preserve".equals(value)) {
            return new WhiteSpaceFacet(name, PRESERVE, fixed, schema);
        }
        else if ("replace".equals(value)) {
            return new WhiteSpaceFacet(name, REPLACE, fixed, schema);
        }
        else if ("collapse".equals(value)) {
            return new WhiteSpaceFacet(name, COLLAPSE, fixed, schema);
        }
        else {
            throw new XmlAtomicValueParseException(value, name);
        }
    }

    /**
     * The numeric order carries meaning: isValidRestriction treats a higher mode as stricter.
     */
    private static final byte PRESERVE = 0;

    private static final byte REPLACE = 1;

    private static final byte COLLAPSE = 2;

    private final byte mode;

    /**
     * Construct a <code>WhiteSpaceFacet</code>.
     */
    private WhiteSpaceFacet(ExpandedName name,
                            byte mode,
                            boolean fixed,
                            SmSchema schema) {
        super(name, fixed, schema);
        this.mode = mode;
        // checkErrors may throw the checked SmException, which this constructor does not declare,
        // so it is rethrown wrapped in an unchecked exception.
        try {
            checkErrors(null, null);
        }
        catch (SmException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

    public String getValue() {
        return TOKENS[mode].castAsString();
    }

    public String getStringValue() {
        return TOKENS[mode].castAsString();
    }

    public XmlTypedValue getTypedValue() {
        return TOKENS[mode];
    }

    /**
     * isLexicalFacet and isValueFacet both report false, yet any call to either overload still
     * throws an unchecked exception with no message.
     */
    public boolean isFacetValid(String test) {
        // should never come here - not a lexical facet
        throw new RuntimeException();
    }

    public boolean isFacetValid(XmlTypedValue X) {
        // should never come here - not a value facet
        throw new RuntimeException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return false;
    }

    public String getIdentifier() {
        // A collapse facet yields "whiteSpace facet collapse".
        return "whiteSpace facet "
               + TOKENS[mode].castAsString();
    }

    public boolean isValidRestriction(SmTypeFacet facet) {
        if (facet instanceof WhiteSpaceFacet) {
            // A mode at least as high as the other facet's passes. Collapse (2) over replace (1)
            // is true, preserve (0) over collapse (2) is false, and equal modes are true.
            if (this.mode >= ((WhiteSpaceFacet) facet).mode) {
                return true;
            }
            return false;
        }
        else {
            throw new UnsupportedOperationException("TODO");
        }
    }
}
