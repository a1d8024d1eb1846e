/*
 * Implements maxExclusive on the shared min/max base. compare orders two atoms strictly.
 * isValidRestriction checks this bound against a parent facet of any of the four range kinds,
 * comparing only the first atoms.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;

class DefaultTypeFacetMaxExclusive extends AbstractTypeFacetMinMax {

	protected boolean compare(XmlAtomicValue self, XmlAtomicValue other) {
		// True only when self sorts strictly before other; equal values give false.
		return self.compareTo(other) < 0;
	}

	/*
	 * @see com.tibco.xml.schema.SmTypeFacet#isValidRestriction(com.tibco.xml.schema.SmTypeFacet)
	 */
	public boolean isValidRestriction(SmTypeFacet f) {
		// Against a parent maxExclusive, this bound may equal the parent's but not exceed it.
		if(f.getName().equals(SmTypeFacet.FACET_MAXEX_NAME)){
			return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) <= 0;
		}
		else if(f.getName().equals(SmTypeFacet.FACET_MAXIN_NAME)){
			// A parent maxInclusive is handled the same way: equal or lower is accepted.
			return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) <= 0;
		}
		else if(f.getName().equals(SmTypeFacet.FACET_MININ_NAME)){
			// Against a parent lower bound, inclusive or exclusive, this bound must lie strictly
			// above it. For example, a parent minInclusive of 5 rejects a maxExclusive of 5.
			return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) > 0;
		}
		else if(f.getName().equals(SmTypeFacet.FACET_MINEX_NAME)){
			return this.getTypedValue().getAtom(0).compareTo(f.getTypedValue().getAtom(0)) > 0;
		}
		else {
			// Any other facet name imposes no check.
			return true;
		}
	}

	public String getIdentifier() {
		return "maxExclusive facet";
	}

	public DefaultTypeFacetMaxExclusive(ExpandedName facetName, XmlAtomicValue chose, boolean fixed, SmSchema schema) {
		super(facetName, chose, fixed, schema);
	}



}
