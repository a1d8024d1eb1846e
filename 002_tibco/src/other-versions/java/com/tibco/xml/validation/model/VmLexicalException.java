package com.tibco.xml.validation.model;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * <p>This indicates that the lexical representation of some String is
 * not allowed by a simple type with facets.</p>
 *
 */
public class VmLexicalException extends LocaleIndependentException {

    /**
     * The string values of the relevant facets, joined with '|'
     * when there are several.
     */
    private final String m_facetValue;
    /**
     * The text which failed to validate.
     */
    private final String m_text;

    /**
     * facets must hold at least one element. An empty array fails with
     * ArrayIndexOutOfBoundsException at facets[0].
     */
    public VmLexicalException(final SmTypeFacet[] facets, final String text) {
        if (facets.length != 1) {
            // For facets with values "a", "b" and "c", the result is "a|b|c".
            final StringBuffer buff = new StringBuffer(facets[0].getStringValue());
            for (int i = 1; i < facets.length; i++) {
                buff.append('|');
                buff.append(facets[i].getStringValue());
            }
            m_facetValue = buff.toString();
        }
        else {
            m_facetValue = facets[0].getStringValue();
        }
        m_text = text;
    }

    public String getFacetValue() {
        return m_facetValue;
    }

    public String getText() {
        return m_text;
    }

    @Override
    public String getPatternKey() {
        return "need_to_determine_pattern_key";
    }

    @Override
    public Object[] getArguments() {
        // The arguments are ordered as facet value first, then the rejected text.
        return new Object[] { m_facetValue, m_text };
    }

    @Override
    public String getResourceBundleBaseName() {
        return "need_to_determine_bundle_base_name";
    }

}
