/*
 * Builds the facet validator for a schema type by walking from the type up through each base type
 * until getBaseType returns null. On that walk it keeps the first whitespace facet it meets, so
 * the most derived declaration wins, and it sorts each type's declared facets into a lexical group
 * and a value group. The groups, ordered from the most derived type outward, become jagged arrays
 * that go with the whitespace processor into a SeparateVmTypeFacetValidator, which
 * getFacetValidator then returns.
 */
package com.tibco.xml.validation.model.separate;

import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeFacetValidator;
import com.tibco.xml.validation.model.common.CollapseWhitespaceProcessor;
import com.tibco.xml.validation.model.common.PreserveWhitespaceProcessor;
import com.tibco.xml.validation.model.common.ReplaceWhitespaceProcessor;
import com.tibco.xml.validation.model.common.WhitespaceProcessor;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Object that stores type-specific validation logic.
 */
public class SeparateVmType implements VmType {

    /**
     * Set once in the constructor and never reassigned.
     */
    private SeparateVmTypeFacetValidator facetValidator;

    /**
     * Standard constructor.
     * @param smType type to validate.
     */
    public SeparateVmType(SmType smType) {

        // Stays null until a type in the chain declares a whitespace facet; the null check inside
        // the loop stops base types from overriding that choice.
        WhitespaceProcessor whitespaceProcessor = null;
        // Each element is one type's facet list, most derived type first; if type B declares one
        // lexical facet and its base A declares two, this becomes [[B's one], [A's two]].
        List lexicalFacetLists = new LinkedList();
        List valueFacetLists = new LinkedList();

        // process all the types and their base types, building lists of facets and processors
        for (SmType currentType = smType; currentType != null; currentType = currentType.getBaseType()) {

            // the most derived whitespace facet wins

            if (whitespaceProcessor == null)
                whitespaceProcessor = getWhitespaceProcessor(currentType);


            // get all the facets explicitly declared as part of this type definition

            Iterator facets = currentType.getFacets();

            // temporary list to be added to one of the lists of facets

            List currentTypeLexicalFacets = new LinkedList();
            List currentTypeValueFacets = new LinkedList();

            while (facets.hasNext()) {
                SmTypeFacet f = (SmTypeFacet)facets.next();

                // The two checks are independent, so a facet that reports both kinds lands in both
                // groups.
                if (f.isLexicalFacet()) {
                    currentTypeLexicalFacets.add(f);
                }
                if (f.isValueFacet()) {
                    currentTypeValueFacets.add(f);
                }
            }

            // add these types and facets to the array of effective values

            if (currentTypeLexicalFacets.size() > 0)
                lexicalFacetLists.add(currentTypeLexicalFacets);
            // As with the lexical group above, a type with no facets of this kind adds nothing, so
            // an array index counts only types that had such facets, not depth in the chain.
            if (currentTypeValueFacets.size() > 0)
                valueFacetLists.add(currentTypeValueFacets);
        }

        // No type in the chain declared whitespace handling, so values are left as they are.
        if (whitespaceProcessor == null) {
            whitespaceProcessor = PreserveWhitespaceProcessor.getInstance();
        }

        this.facetValidator = new SeparateVmTypeFacetValidator(
            whitespaceProcessor,
            toFacetArray(lexicalFacetLists),
            toFacetArray(valueFacetLists));
    }

    /**
     * Copies each inner list into an array in iteration order; an empty outer list gives a
     * zero-length outer array, which the validator reports as having no facets of that kind.
     */
    SmTypeFacet[][] toFacetArray(List list) {

        SmTypeFacet[][] array = new SmTypeFacet[list.size()][];

        int i = 0;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            List currentObjectFacets = (List)it.next();
            SmTypeFacet[] arrayItem = new SmTypeFacet[currentObjectFacets.size()];
            Iterator it2 = currentObjectFacets.iterator();
            int j = 0;
            while (it2.hasNext()) {
                arrayItem[j++] = (SmTypeFacet)it2.next();
            }
            array[i++] = arrayItem;
        }

        return array;
    }


    public VmTypeFacetValidator getFacetValidator() {
        return facetValidator;
    }

    /**
     * Returns null when this type declares no whitespace facet, so the caller keeps looking at
     * base types. Any value other than the exact, case-sensitive strings preserve, collapse or
     * replace throws a RuntimeException and stops the type from being built.
     */
    WhitespaceProcessor getWhitespaceProcessor(SmType t) {
        SmTypeFacet entity = t.getFacet(SmTypeFacet.FACET_WHITESPACE_NAME);
        if (entity != null) {
            String value = entity.getStringValue();
            if (value.equals("preserve")) {
                return PreserveWhitespaceProcessor.getInstance();
            }
            else if (value.equals("collapse")) {
                return CollapseWhitespaceProcessor.getInstance();
            }
            else if (value.equals("replace")) {
                return ReplaceWhitespaceProcessor.getInstance();
            }
            else {
                throw new RuntimeException("Unknown whitspace facet type " + value);
            }
        } else
            return null;
    }

}
