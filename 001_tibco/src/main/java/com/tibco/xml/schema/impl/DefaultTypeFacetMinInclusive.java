/*
 * Implements minInclusive on the shared min/max base. compare lets equal values through.
 * isValidRestriction checks this bound against any of the four range facets of a parent, comparing
 * first atoms only.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DefaultTypeFacetMinInclusive extends AbstractTypeFacetMinMax {

	protected boolean compare(XmlAtomicValue self, XmlAtomicValue other) {
		// Equal values pass, unlike minExclusive.
		return self.compareTo(other) >= 0;
	}

	public boolean isValidRestriction(SmTypeFacet f) {
			if(f.getName().equals(SmTypeFacet.FACET_MININ_NAME)){
				// A parent minInclusive may be matched exactly.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) >= 0;
			}
			else if(f.getName().equals(SmTypeFacet.FACET_MAXIN_NAME)){
				// Against a parent maxInclusive, this bound may reach but not pass the parent's
				// value.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) <= 0;
			}
			else if(f.getName().equals(SmTypeFacet.FACET_MINEX_NAME)){
				// A parent minExclusive must be strictly exceeded. With a parent minExclusive of
				// 0, a minInclusive of 0 is rejected and 1 accepted.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) > 0;
			}
			else if(f.getName().equals(SmTypeFacet.FACET_MAXEX_NAME)){
				// A parent maxExclusive must stay strictly above this bound.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) < 0;
			}
			else {
				return true;
			}
	}
	
	public String getIdentifier() {
		return "minInclusive facet";
	}
	
	public DefaultTypeFacetMinInclusive(ExpandedName facetName, XmlAtomicValue chose, boolean fixed, SmSchema schema) {
		super(facetName, chose, fixed, schema);
	}

}
