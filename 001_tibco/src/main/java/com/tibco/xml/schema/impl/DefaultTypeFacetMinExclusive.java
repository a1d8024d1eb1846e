/*
 * Implements minExclusive on the shared min/max base. compare orders two atoms strictly.
 * isValidRestriction checks this bound against a parent's four kinds of range facet by comparing
 * first atoms.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DefaultTypeFacetMinExclusive extends AbstractTypeFacetMinMax {
	protected boolean compare(XmlAtomicValue self, XmlAtomicValue other) {
		// True only when self sorts strictly after other; equal values give false.
		return self.compareTo(other) > 0;
	}

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isValidRestriction(com.tibco.xml.schema.SmTypeFacet)
	 */
	public boolean isValidRestriction(SmTypeFacet f) {
			// Against a parent minExclusive, this bound may equal or exceed the parent's.
			if(f.getName().equals(SmTypeFacet.FACET_MINEX_NAME)){
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) >= 0;
			}
			else if(f.getName().equals(SmTypeFacet.FACET_MAXIN_NAME)){
				// Against a parent maxInclusive, equality is accepted.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) <= 0;
			}
			else if(f.getName().equals(SmTypeFacet.FACET_MININ_NAME)){
				// A parent minInclusive is treated like a parent minExclusive: equal or higher is
				// accepted.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) >= 0;
			}
			else if(f.getName().equals(SmTypeFacet.FACET_MAXEX_NAME)){
				// A parent maxExclusive needs this bound strictly below it. With a parent
				// maxExclusive of 10, 10 is rejected and 9 accepted.
				return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) < 0;
			}
			else {
				// Other facet names impose no check.
				return true;
			}
	}

	public String getIdentifier() {
		return "minExclusive facet";
	}

	public DefaultTypeFacetMinExclusive(ExpandedName facetName, XmlAtomicValue chose, boolean fixed, SmSchema schema) {
		super(facetName, chose, fixed, schema);
	}


}
