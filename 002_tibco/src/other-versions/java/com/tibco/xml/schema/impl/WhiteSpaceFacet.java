/*
 * Represents the whiteSpace facet as one of three modes, preserve, replace or collapse. The mode
 * is kept as a byte that indexes a shared table of tokens. The constructor is private, so parse is
 * how instances get built from lexical text. The value, string value, typed value and identifier
 * all read the token at the mode index, and restriction checks compare mode indices.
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
 * whiteSpace facet
 */
class WhiteSpaceFacet extends AbstractTypeFacet {
    /**
     * Matching uses String.equals, so it is exact and case-sensitive. A null or unknown string
     * such as "Collapse" raises XmlAtomicValueParseException carrying the text and the facet name.
     */
    static WhiteSpaceFacet parse(
            final ExpandedName facetName,
            final String lexicalValue, final boolean fixed, final SmSchema schema) throws XmlAtomicValueParseException {
        if ("preserve".equals(lexicalValue))
            return new WhiteSpaceFacet(facetName, preserve, fixed, schema);
        if ("replace".equals(lexicalValue))
            return new WhiteSpaceFacet(facetName, replace, fixed, schema);
        if ("collapse".equals(lexicalValue))
            return new WhiteSpaceFacet(facetName, collapse, fixed, schema);
        
        throw new XmlAtomicValueParseException(lexicalValue, facetName);
    }

    private static final XsNmToken preserveToken = new XsNmToken("preserve");
    private static final XsNmToken replaceToken = new XsNmToken("replace");
    private static final XsNmToken collapseToken = new XsNmToken("collapse");
    /**
     * The order here must match the byte constants below, because mode indexes this array
     * directly.
     */
    private static final XsNmToken[] tokens = { preserveToken, replaceToken,
            collapseToken };

    /**
     * The constants are ordered preserve < replace < collapse, and isValidRestriction relies on
     * that numeric order.
     */
    private static final byte preserve = 0;
    private static final byte replace = 1;
    private static final byte collapse = 2;

    private final byte mode;


    private WhiteSpaceFacet(final ExpandedName name, final byte facetValue, final boolean fixed, final SmSchema schema) {
        super(name, fixed, schema);
        mode = facetValue;
        try {
            // Runs the inherited check with null arguments right after mode is set. A checked
            // SmException is rethrown wrapped in RuntimeWrapException, so construction throws no
            // checked exception.
            checkErrors(null, null);
        } catch (final SmException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public String getValue() {
        return tokens[mode].castAsString();
    }

    /**
     * Get a string value of the facet.
     */
    public String getStringValue() {
        return tokens[mode].castAsString();
    }

    public XmlTypedValue getTypedValue() {
        return tokens[mode];
    }

    public boolean isFacetValid(final String lexical) {
        throw new RuntimeException();
    }

    public boolean isFacetValid( final XmlTypedValue value) {
        throw new RuntimeException();
    }

    public boolean isLexicalFacet() {
        return false;
    }

    public boolean isValueFacet() {
        return false;
    }

    /**
     * Get an identifier for error messages in cases a component is required.
     */
    @Override
    public String getIdentifier() {
        // Appends the mode text, giving for example "whiteSpace facet collapse".
        return "whiteSpace facet " + tokens[mode].castAsString();
    }

    public boolean isValidRestriction( final SmTypeFacet value) {
        if (value instanceof WhiteSpaceFacet) {
            // Passes when this mode's index is at least the other facet's. For example, collapse
            // (2) against replace (1) passes, and preserve (0) against collapse (2) fails.
            return mode >= ((WhiteSpaceFacet) value).mode;
        }
        throw new UnsupportedOperationException("TODO");
    }
}
