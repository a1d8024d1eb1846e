/*
 * A placeholder value-space facet that keeps the facet's original string but imposes nothing:
 * every value passes and every restriction is accepted. Both constructors record an ERROR-severity
 * dt-facet message when the object is created. The message takes the facet's local name and a
 * detail as arguments, together with the source start and end positions, so the facet carries its
 * own diagnostic.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

class NOOPTypeFacetValueSpace extends AbstractTypeFacetValueSpace {

	public boolean isValidRestriction(SmTypeFacet overriddenFacet) {
		return true;
	}

	public String getStringValue() {
		return stringValue;
	}

	public XmlTypedValue getTypedValue() {
		// There is no typed value, so code reading this must handle null.
		return null;
	}

	public boolean isFacetValid(XmlTypedValue typedValue) {
        return true;
	}

	public String getIdentifier() {
		return getName() + " facet";
	}

	public NOOPTypeFacetValueSpace(ExpandedName name, boolean isFixed,
			SmSchema schema, String stringValue, LocaleIndependentMessage detail,
			int startPos, int endPos) {
		super(name, isFixed, schema);
		this.stringValue = stringValue;
		addError(TnsErrorSeverity.ERROR,
    			"com.tibco.xml.schema.messages.SchemaErrors",
    			"dt-facet",
    			new Object[] { name.getLocalName(), detail},
    			startPos, endPos);
	}

	public NOOPTypeFacetValueSpace(ExpandedName name, boolean isFixed,
			SmSchema schema, String stringValue, String detail, int startPos,
			int endPos) {
		super(name, isFixed, schema);
		this.stringValue = stringValue;
		addError(TnsErrorSeverity.ERROR,
    			"com.tibco.xml.schema.messages.SchemaErrors",
    			"dt-facet",
    			new Object[] { name.getLocalName(), detail},
    			startPos, endPos);
	}
	
	private String stringValue;

}
