package com.tibco.xml.validation.model;

import com.tibco.xml.data.primitive.XmlTypedValue;

/**
 * Whitespace is applied to the raw string first. Lexical facets then check that string, and value
 * facets check the parsed value; the legacy implementation also checks base types.
 */
public interface VmTypeFacetValidator
{
    /**
     * Applies the whitespace facet to the input string.
     * @param text The input string
     * @return The modified string or null if the whitespace facet validation failed.
     */
    String applyWhitespaceFacet(String text);

    /**
     * Applies all lexical facets (and simpleType.pattern[] lists) defined for this simple type
     * to the input string.
     * <p>
     * Any applicable defined lexical facet for this type or any of its base types must return true.
     * @param text The input string
     * @throws VmLexicalException
     */
    void applyLexicalSpaceFacets(String text) throws VmLexicalException;

    /**
     * Applies all value facets defined for this simple type to the input value.
     * @param value The input object value
     * @throws VmValueException
     */
    void applyValueSpaceFacets(XmlTypedValue value) throws VmValueException;
}
