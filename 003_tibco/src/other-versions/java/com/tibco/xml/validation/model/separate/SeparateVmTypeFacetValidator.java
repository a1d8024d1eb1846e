/*
 * Applies a type's facets to a value in three stages: whitespace normalization, lexical checks on
 * the string and value checks on the typed value. Lexical facets are grouped per type level, and a
 * string passes a level when any facet in it accepts it; value facets must all accept. The has
 * methods let callers skip a stage with nothing to do.
 */
package com.tibco.xml.validation.model.separate;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.model.VmLexicalException;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.VmValueException;
import com.tibco.xml.validation.model.common.PreserveWhitespaceProcessor;
import com.tibco.xml.validation.model.common.WhitespaceProcessor;

/**
 * Provides facet validation for an SmType.
 * This "separate" facet validator uses a data structure where
 * each type in the derivation hierarchy is associated with an array of facets.
 */
public class SeparateVmTypeFacetValidator implements VmTypeFacetValidator {

    // immutable:

    private final WhitespaceProcessor whitespaceProcessor;
    /**
     * Stored as given, not copied; one inner array per type level.
     */
    private final SmTypeFacet[][] lexicalFacets;
    private final SmTypeFacet[][] valueFacets;

    /**
     * Constructor which receives an array of arrays of facets, one array for each type in the derivation hierarchy.
     */
    public SeparateVmTypeFacetValidator(
        WhitespaceProcessor whitespaceProcessor,
        SmTypeFacet[][] lexicalFacets,
        SmTypeFacet[][] valueFacets)
    {
        this.whitespaceProcessor = whitespaceProcessor;
        this.lexicalFacets = lexicalFacets;
        this.valueFacets = valueFacets;
    }

    public String applyWhitespaceFacet(String str) {
        return whitespaceProcessor.process(str);
    }

    public void applyLexicalSpaceFacets(String lexicalValue) throws VmLexicalException {

        int facetLevels = lexicalFacets.length;

        for (int i = 0; i < facetLevels; i++) {
            // throw if no facet of this level accepts the value
            SmTypeFacet[] typeFacets = lexicalFacets[i];
            // With a level holding patterns p1 and p2, a string matching only p2 passes; one
            // matching neither throws, carrying the whole level.
            if (findInvalidFacet(lexicalValue, typeFacets) != null) {
                throw new VmLexicalException(typeFacets, lexicalValue);
            }
        }
    }

    /**
     * Returns null as soon as one facet accepts and the last facet tried when none does; an empty
     * array also returns null, so an empty level never rejects.
     */
    SmTypeFacet findInvalidFacet(String lexicalValue, SmTypeFacet[] typeFacets) {
        SmTypeFacet currentFacet = null;
        for (int i = 0, n = typeFacets.length; i < n; i++) {
            currentFacet = typeFacets[i];
            if (currentFacet.isFacetValid(lexicalValue))
                return null;
        }
        return currentFacet;
    }

    public void applyValueSpaceFacets(XmlTypedValue value) throws VmValueException {

        for (int i = 0, n = valueFacets.length; i < n; i++) {

            SmTypeFacet[] typeFacets = valueFacets[i];

            for (int j = 0, m = typeFacets.length; j < m; j++) {

                SmTypeFacet currentFacet = typeFacets[j];

                // Unlike lexical levels, every value facet at every level must hold; the first
                // failing one is reported.
                if (!currentFacet.isFacetValid(value)) {
                    throw new VmValueException(currentFacet, value);
                }
            }
        }
    }

    public boolean hasWhitespaceFacet() {
        // An explicit preserve facet also reports false here, the same as having no whitespace
        // facet.
        return !(whitespaceProcessor instanceof PreserveWhitespaceProcessor);
    }

    public boolean hasLexicalSpaceFacets() {
        if (lexicalFacets.length > 0)
            return true;
        else
            return false;
    }

    public boolean hasValueSpaceFacets() {
        if (valueFacets.length > 0)
            return true;
        else
            return false;
    }
}
