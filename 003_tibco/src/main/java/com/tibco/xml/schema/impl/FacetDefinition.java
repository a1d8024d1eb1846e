package com.tibco.xml.schema.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * A wrapper for a facet which stands in when the facet's definition or the
 * facet's value isn't valid. All FacetDefinitions are errors, because they
 * represent valid facet local names but invalid facet values.
 */
class FacetDefinition extends ValueFacet {

    /**
     * The facet value text as written, kept even though it is invalid.
     */
    private String stringValue;

    /**
     * Every instance records an ERROR at construction, with the facet's local name and the message
     * as arguments. This overload takes a localizable message; the next one takes plain text.
     */
    public FacetDefinition(ExpandedName name, boolean fundamental,
            SmSchema schema, String string, LocaleIndependentMessage msg,
            int line, int col) {
        super(name, fundamental, schema);
        stringValue = string;
        addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors" //$NON-NLS-1$
                ,"dt-facet", new Object[] { name.getLocalName(), msg}, line, col); //$NON-NLS-1$
    }

    public FacetDefinition(ExpandedName name, boolean fundamental,
            SmSchema schema, String string, String msg,
            int line, int col) {
        super(name, fundamental, schema);
        stringValue = string;
        addError(TnsErrorSeverity.ERROR, "com.tibco.xml.schema.messages.SchemaErrors" //$NON-NLS-1$
                ,"dt-facet", new Object[] { name.getLocalName(), msg}, line, col); //$NON-NLS-1$
    }

    /**
     * Always true: the bad value is reported once, by the constructor, and is not checked again as
     * a restriction.
     */
    public boolean isValidRestriction(SmTypeFacet baseFacet) {
        return true;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * There is no parsed value, so callers get null here.
     */
    public XmlTypedValue getTypedValue() {
        return null;
    }

    /**
     * Any value is accepted, so the already-reported facet adds no further validation errors.
     */
    public boolean isFacetValid(XmlTypedValue value) {
        return true;
    }

    public String getIdentifier() {
        return getName() + " facet"; //$NON-NLS-1$
    }
}
