/*
 * Models the XML Schema whiteSpace facet as three shared instances, ordered preserve < replace <
 * collapse. parse maps a facet string to one of those instances. mayRestrict compares their
 * levels. normalize, and the static normalizeWhiteSpace, which works from a facet name, apply the
 * matching StringUtilities routine to a string.
 */
package com.tibco.xml.validation.model.common;

import com.tibco.util.StringUtilities;

/**
 * Values come from XML Schema.
 */
public class WhitespaceFacet
{
    private final static String PRESERVE_NAME = "preserve";
    private final static String REPLACE_NAME = "replace";
    private final static String COLLAPSE_NAME = "collapse";

    /**
     * The levels rank the facets by strength, and mayRestrict depends on preserve being lowest and
     * collapse highest.
     */
    private static final int PRESERVE_LEVEL = 0;
    private static final int REPLACE_LEVEL = 1;
    private static final int COLLAPSE_LEVEL = 2;

    public static final WhitespaceFacet PRESERVE = new WhitespaceFacet(WhitespaceFacet.PRESERVE_NAME);
    public static final WhitespaceFacet REPLACE = new WhitespaceFacet(WhitespaceFacet.REPLACE_NAME);
    public static final WhitespaceFacet COLLAPSE = new WhitespaceFacet(WhitespaceFacet.COLLAPSE_NAME);

    private int level; /* 0 = preserve */

    /**
     * Parses whitespace facet from xml schema.
     * 
     * @param whiteSpaceFacetValue
     *            the facet value
     * @return whitespace facet, or null if the value is not known
     */
    public static WhitespaceFacet parse(String whiteSpaceFacetValue)
    {
        if (WhitespaceFacet.COLLAPSE_NAME.equals(whiteSpaceFacetValue))
        {
            return WhitespaceFacet.COLLAPSE;
        }
        else if (WhitespaceFacet.REPLACE_NAME.equals(whiteSpaceFacetValue))
        {
            return WhitespaceFacet.REPLACE;
        }
        else if (WhitespaceFacet.PRESERVE_NAME.equals(whiteSpaceFacetValue))
        {
            return WhitespaceFacet.PRESERVE;
        }
        // An unknown value, including null, gives null rather than an exception, so callers must
        // check the result.
        return null;
    }

    /**
     * True when this facet is at least as strong as wsf. For example,
     * COLLAPSE.mayRestrict(REPLACE) is true and PRESERVE.mayRestrict(REPLACE) is false. wsf must
     * not be null.
     */
    public boolean mayRestrict(WhitespaceFacet wsf)
    {
        return ((this.level >= wsf.level));
    }

    /**
     * Names are compared by reference, so only the three name constants are accepted, and an equal
     * string built elsewhere throws IllegalArgumentException. The only callers are the three
     * static instances.
     */
    private WhitespaceFacet(String name)
    {
        if (name == WhitespaceFacet.COLLAPSE_NAME)
        {
            this.level = WhitespaceFacet.COLLAPSE_LEVEL;
        }
        else if (name == WhitespaceFacet.REPLACE_NAME)
        {
            this.level = WhitespaceFacet.REPLACE_LEVEL;
        }
        else if (name == WhitespaceFacet.PRESERVE_NAME)
        {
            this.level = WhitespaceFacet.PRESERVE_LEVEL;
        }
        else
        {
            throw new IllegalArgumentException(name);
        }
    }

    /**
     * Given a whitespaceFacet, this will normalize the input
     */
    public static String normalizeWhiteSpace(String whiteSpaceFacetValue, String value)
    {
        // A null value is returned unchanged whatever the facet name. A non-null value with a null
        // or unknown facet name throws RuntimeException.
        if (value == null || WhitespaceFacet.PRESERVE_NAME.equals(whiteSpaceFacetValue))
        {
            return value;

        }
        else if (WhitespaceFacet.REPLACE_NAME.equals(whiteSpaceFacetValue))
        {
            return StringUtilities.replaceWhitespaceChars(value);

        }
        else if (WhitespaceFacet.COLLAPSE_NAME.equals(whiteSpaceFacetValue))
        {
            return StringUtilities.collapseWhitespace(value);

        }
        else
        {
            throw new RuntimeException();
        }
    }

    /**
     * Applies the same mapping as normalizeWhiteSpace but chooses by this instance's level, and
     * has no null check of its own.
     */
    String normalize(String value)
    {
        switch (this.level)
        {
        case PRESERVE_LEVEL:
            return value;

        case REPLACE_LEVEL:
            return StringUtilities.replaceWhitespaceChars(value);

        case COLLAPSE_LEVEL:
            return StringUtilities.collapseWhitespace(value);

        default:
            throw new RuntimeException();
        }
    }

}
