/*
 * Declares a facet of a simple type: the names facets go by, the facet's value as given text, as
 * an internal string and as a typed value, and checks of candidate values against the facet, given
 * either typed or as strings.
 */
package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * A facet of a simple type in the object model.
 */
public interface SmTypeFacet extends SmComponent {

    /**
     * Calling intern() on a literal returns the reference Java already interns, but it keeps these
     * fields from being compile-time constants, so other classes read them at run time rather than
     * copying the text in.
     */
    public static final String FACET_ENUM_NAME = "enumeration".intern();
    public static final String FACET_MAX_NAME = "max".intern();
    public static final String FACET_MIN_NAME = "min".intern();
    public static final String FACET_MAXEX_FLG_NAME = "maxexclusive".intern();
    public static final String FACET_MINEX_FLG_NAME = "minexclusive".intern();
    public static final String FACET_DIGITS_NAME = "digits".intern();
    public static final String FACET_DECIMALS_NAME = "decimals".intern();

    /**
     * Names spelled as the XML Schema facets are, such as maxLength and totalDigits.
     */
    public static final String FACET_MAXLENGTH_NAME = "maxLength".intern();
    public static final String FACET_MAXEX_NAME = "maxExclusive".intern();
    public static final String FACET_MINEX_NAME = "minExclusive".intern();
    public static final String FACET_MAXIN_NAME = "maxInclusive".intern();
    public static final String FACET_MININ_NAME = "minInclusive".intern();
    public static final String FACET_DURATION_NAME = "duration".intern();
    public static final String FACET_LENGTH_NAME = "length".intern();
    public static final String FACET_MINLENGTH_NAME = "minLength".intern();
    public static final String FACET_ENCODING_NAME = "encoding".intern();
    public static final String FACET_PATTERN_NAME = "pattern".intern();
    /**
     * The only name without intern(), so it is a compile-time constant whose text is copied into
     * the classes that use it.
     */
    public static final String FACET_PERIOD_NAME = "period";
    public static final String FACET_WHITESPACE_NAME = "whiteSpace".intern();
    public static final String FACET_TOTALDIGITS_NAME = "totalDigits".intern();
    public static final String FACET_FRACTIONDIGITS_NAME = "fractionDigits".intern();
    public static final String FACET_CR_TOTALDIGITS_NAME = "precision".intern();
    public static final String FACET_CR_FRACTIONDIGITS_NAME = "scale".intern();

    /**
     * Get the string representation of this facet's value
     */
    public String getValue();

    /**
     * Return a string corresponding to the internal representation
     */
    public String getStringValue();

    /**
     * Return the internal representation as a typed value
     */
    public XmlTypedValue getTypedValue();

    public boolean isFixed();
    public boolean isFacetValid(XmlTypedValue value);
    public boolean isFacetValid(String value);
    public boolean isLexicalFacet();
    public boolean isValueFacet();
}
