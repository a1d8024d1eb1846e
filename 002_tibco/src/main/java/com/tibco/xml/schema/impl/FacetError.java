/*
 * Represents a facet whose value was not accepted. Both constructors store the raw string and at
 * once add a "dt-facet" error at the given row and column, with the facet's local name and a
 * message as arguments. The two constructors differ only in whether that message is a localizable
 * message object or a plain string. After construction the facet blocks nothing: restriction and
 * value checks return true and the typed value is null, so the added error is what reports the
 * problem.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * Facet that holds an invalid value and records a "dt-facet" error for it.
 */
class FacetError extends AbstractValueFacet {
    /**
     * Raw facet text as given to the constructor, returned unchanged by getStringValue.
     */
    private String value;

    /**
     * The error is added while the object is built, so every instance records its error before any
     * caller can use it.
     */
    public FacetError(ExpandedName name, boolean fixed, SmSchema schema, String strVal,LocaleIndependentMessage message, int startRow, int startColumn) {
        super(name, fixed, schema);
        value=strVal;
        addError(TnsErrorSeverity.ERROR,
                    "com.tibco.xml.schema.messages.SchemaErrors",
                    "dt-facet",
                    new Object[] {name.getLocalName(), message},
                    startRow, startColumn);
    }

    public FacetError(ExpandedName expandedName, boolean fixed, SmSchema schema, String strVal, String string, int startRow, int startColumn) {
    	super(expandedName, fixed, schema);
        value=strVal;
        addError(TnsErrorSeverity.ERROR,
                    "com.tibco.xml.schema.messages.SchemaErrors",
                    "dt-facet",
                    new Object[] {expandedName.getLocalName(), string},
                    startRow, startColumn);
	}

	/* (non-Javadoc)
     * @see com.tibco.xml.schema.SmTypeFacet#isValidRestriction(com.tibco.xml.schema.SmTypeFacet)
     */
    public boolean isValidRestriction(SmTypeFacet f) {
        // Returns true for any facet passed in, so restriction checks never fail because of this
        // facet.
        return true;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmTypeFacet#getStringValue()
     */
    public String getStringValue() {
        return value;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmTypeFacet#getTypedValue()
     */
    public XmlTypedValue getTypedValue() {
        // Always null; only the raw string is kept, so callers must read getStringValue instead.
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmTypeFacet#isFacetValid(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public boolean isFacetValid(XmlTypedValue v) {
        // Returns true for every value, so no instance value is rejected by this facet.
        return true;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmComponent#getIdentifier()
     */
    public String getIdentifier() {
        // For example, a facet whose name is length gives "length facet".
        return getName() + " facet";
    }

}
