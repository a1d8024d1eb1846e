/*
 * Exception carrying the facet whose value check failed and the typed value that failed it, both
 * returned as stored by the getters.
 */
package com.tibco.xml.validation.model;

import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmTypeFacet;

/**
 * <p>This represents the fact that a facet's value check has failed.</p>
 *
 */
public class VmValueException extends LocaleIndependentException {

    private SmTypeFacet m_facet;
    private XmlTypedValue m_value;

    /**
     * Stores both arguments as given, with no null check.
     */
    public VmValueException(final SmTypeFacet facet, final XmlTypedValue value) {
        m_facet = facet;
        m_value = value;
    }

    public SmTypeFacet getFacet() {
        return m_facet;
    }

    public XmlTypedValue getValue() {
        return m_value;
    }

    @Override
    public String getPatternKey() {
        return "need_to_determine_name_of_pattern_key";
    }

    @Override
    public Object[] getArguments() {
        // Arguments are ordered facet first, then value, matching the constructor's order.
        return new Object[] { m_facet, m_value };
    }

    @Override
    public String getResourceBundleBaseName() {
        return "need_to_determine_name_of_resource_bundle";
    }

}
