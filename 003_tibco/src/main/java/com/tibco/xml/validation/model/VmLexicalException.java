/*
 * Exception for text that failed a lexical facet check. It keeps the failing facet values, joined
 * with '|', and the text, and getArguments returns the two in that order.
 */
package com.tibco.xml.validation.model;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.schema.SmTypeFacet;

public class VmLexicalException extends LocaleIndependentException
{

    final private String m_facetValue; // multiple facet values are separated with '|'
    final private String m_text;

    public VmLexicalException(SmTypeFacet[] facets, String text)
    {
        super();
        // Joining all facets into a single string
        if (facets.length != 1)
        {
            // Example: facets with values "a" and "b" give "a|b". The array must hold at least one
            // facet, because both branches read facets[0].
            StringBuffer sb = new StringBuffer(facets[0].getStringValue());
            for (int i=1; i<facets.length; i++)
            {
                sb.append('|');
                sb.append(facets[i].getStringValue());
            }
            m_facetValue = sb.toString();
        }
        else
        {
            m_facetValue = facets[0].getStringValue();
        }
        m_text = text;
    }

    /**
     * The facet which failed.
     */
    public String getFacetValue()
    {
        return m_facetValue;
    }
    /**
     * The text which failed validation against the facet.
     */
    public String getText()
    {
        return m_text;
    }

    public String getPatternKey()
    {
      return "need_to_determine_pattern_key";
    }
    
    public Object[] getArguments()
    {
     return new Object[]{m_facetValue, m_text};
    }
    
    public String getResourceBundleBaseName()
    {
        return "need_to_determine_bundle_base_name";
    }
}
