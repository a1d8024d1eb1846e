package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetMinMax;

/**
 * Base class for the min and max facets.
 */
abstract class AbstractTypeFacetMinMax
    extends AbstractTypeFacetValueSpace
    implements SmTypeFacetMinMax {

    /** The min or max. */
    private final XmlAtomicValue minMax;

    /**
     * Return the result of comparing minMax to the given value.
     * @param value     the value to compare to minMax
     * @param minMax    the minMax to compare to value
     * @return          true if we have minMax-value like (>=, <=, >, <, !=, =)
     */
    protected abstract boolean compare(XmlAtomicValue value, XmlAtomicValue minMax);

    public XmlAtomicValue getMinMax() {
        return minMax;
    }

    /**
     * get the min or max as a typed value
     */
    public XmlTypedValue getTypedValue() {
        // The stored bound itself is returned as the typed value.
        return minMax;
    }

    /** {@inheritDoc} */
    public boolean isFacetValid(XmlTypedValue atomList) {
        // Every atom must pass. An empty value has no atoms and is therefore accepted.
        for (int i = 0, size = atomList.size(); i < size; ++i) {
            XmlAtomicValue value = atomList.getAtom(i);
            // Any runtime exception from compare counts as a failure rather than propagating to
            // the caller.
            try {
                if (!compare(value, minMax)) {
                    return false;
                }
            } catch (RuntimeException ex) {
                return false;
            }
        }
        return true;
    }

    public String getStringValue() {
        return minMax.getSerializedForm(null);
    }

    /** {@inheritDoc} */
    public abstract boolean isValidRestriction(SmTypeFacet parentFacet);

    public AbstractTypeFacetMinMax(ExpandedName theName, XmlAtomicValue minMax, boolean fixed, SmSchema schema) {
        super(theName, fixed, schema);
        this.minMax = minMax;
    }

}
