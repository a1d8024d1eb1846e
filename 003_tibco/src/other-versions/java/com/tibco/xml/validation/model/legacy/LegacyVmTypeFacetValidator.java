/*
 * Checks text and values against an SmType's facets by walking from the type up its base-type
 * chain. Whitespace handling uses the nearest whiteSpace facet found on the way up. The lexical
 * check needs the patterns at each level to pass before it moves on to the base type. The value
 * check needs every value facet at every level to pass. The public methods only pass the stored
 * type to private helpers that do this work.
 */
package com.tibco.xml.validation.model.legacy;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.VmValueException;
import com.tibco.xml.validation.model.common.WhitespaceFacet;

import java.util.Iterator;

public class LegacyVmTypeFacetValidator implements VmTypeFacetValidator
{

    private SmType type;

    public LegacyVmTypeFacetValidator(SmType type)
    {
        this.type = type;
    }

    public String applyWhitespaceFacet(String value)
    {
        return normalizeWhitespace(this.type, value);
    }

    /**
     * Stops at the first type, starting with simpleType itself, that defines whiteSpace. If no
     * type in the chain does, the text is returned as is. Example: a derived type without the
     * facet, whose base type declares collapse, has its text collapsed.
     */
    private String normalizeWhitespace(SmType simpleType, String text)
    {

        SmTypeFacet whiteSpaceFacet;
        SmType type = simpleType;

        whiteSpaceFacet = type.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);

        if (whiteSpaceFacet == null)
        {

            /* Walk up the type chain looking for a definition. */

            for (type = type.getBaseType(); ((type != null) && (whiteSpaceFacet == null)); type = type.getBaseType())
            {
                whiteSpaceFacet = type.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
            }
        }

        return (whiteSpaceFacet == null)
            ? text
            : WhitespaceFacet.normalizeWhiteSpace(whiteSpaceFacet.getStringValue(), text);
    }

    public void applyLexicalSpaceFacets(String string) throws VmLexicalException
    {
        checkLexicalFacets(this.type, string);
    }

    private void checkLexicalFacets(SmType simpleType, String text) throws VmLexicalException
    {

        boolean hasPatternFacet = false;
        boolean patternIsValid = false;
        SmTypeFacet facet = null;

        // The loop ends as soon as one pattern matches, so the patterns on one type act as
        // alternatives. Facets that are not SmTypeFacetCompiled, or are not lexical, are skipped.
        for (Iterator i = simpleType.getFacets(); i.hasNext() && (patternIsValid == false);)
        {

            facet = (SmTypeFacet)i.next();

            if (facet instanceof SmTypeFacetCompiled)
            {

                SmTypeFacetCompiled facetInfo = (SmTypeFacetCompiled)facet;

                if (facetInfo.isLexicalFacet())
                {

                    if (facetInfo.isFacetValid(text))
                    {

                        if (facetInfo.getName().equals(SmTypeFacet.FACET_PATTERN_NAME))
                        {

                            patternIsValid = true;

                        }
                        else
                        {
                            throw new RuntimeException(facetInfo.getExpandedName().toString());
                        }

                    }
                    else
                    {

                        if (facetInfo.getName().equals(SmTypeFacet.FACET_PATTERN_NAME))
                        {
                            hasPatternFacet = true;

                        }
                        else
                        {
                            throw new RuntimeException(facetInfo.getExpandedName().toString());
                        }
                    }
                }
            }
        }

        // if no patterns were flagged or at least one of them was valid then we continue
        // with the base type
        if (!hasPatternFacet || patternIsValid)
        {
            // Recursing means the text must satisfy the patterns of each type in the chain, not
            // only the nearest one.
            SmType baseType = simpleType.getBaseType();

            if (baseType != null)
            {
                checkLexicalFacets(baseType, text);
            }

        }
        else
        {
            // Only the last facet the loop visited is reported, not the full list of patterns that
            // failed.
            throw new VmLexicalException(new SmTypeFacet[] { facet }, text);
        }

    }

    public void applyValueSpaceFacets(XmlTypedValue value) throws VmValueException
    {
        checkValueFacets(this.type, value);
    }

    private void checkValueFacets(SmType simpleType, XmlTypedValue value) throws VmValueException
    {

        for (Iterator i = simpleType.getFacets(); i.hasNext();)
        {

            // Each facet is cast without an instanceof test, so every facet of the type must be an
            // SmTypeFacetCompiled.
            SmTypeFacetCompiled facetInfo = (SmTypeFacetCompiled)i.next();

            if (facetInfo.isValueFacet())
            {

                boolean valid = facetInfo.isFacetValid(value);

                // The first failing value facet ends the check. Base-type facets are examined only
                // after all of this type's facets pass.
                if (!valid)
                {
                    throw new VmValueException(facetInfo, value);
                }
            }
        }

        SmType baseType = simpleType.getBaseType();

        if (baseType != null)
        {
            checkValueFacets(baseType, value);
        }
    }
}
