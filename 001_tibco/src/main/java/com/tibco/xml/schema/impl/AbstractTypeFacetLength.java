package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetLength;

/**
 * Base class for length facets.
 */
abstract class AbstractTypeFacetLength
    extends AbstractTypeFacetValueSpace
    implements SmTypeFacetLength {
    
    /* The length. */
    private final int length;
    
    /** true if for a list type, false otherwise. */
    private final boolean list;

    /**
     * Return the result of comparing value to length. 
     * @param value     the value to compare to length
     * @param length    the length to compare to value
     * @return          true if we have value-length like (<, >, !=, =)
     */
    protected abstract boolean compare(int value, int length);

    public int getLength() {
        return length;
    }

    /**
     * get the length as a typed value
     */
    public XmlTypedValue getTypedValue() {
        return new XsInt(length);
    }

    /**
     * For list types the number of atoms is compared, so a three-item list against length 2 is
     * checked as compare(3, 2). Otherwise only the first atom's own length counts.
     */
    public boolean isFacetValid(XmlTypedValue atomList) {
        if (list) {
            return compare(atomList.size(), length);
        } else {
            // Single-valued: compare the length of the first atom; values
            // without a length are accepted.
            XmlAtomicValue theValue = atomList.getAtom(0);
            try {
                // An atom that does not support length passes the facet instead of failing it.
                return compare(theValue.length(), length);
            } catch (UnsupportedOperationException ex) {
                return true;
            }
        }    
    }

    public String getStringValue() {
        return Integer.toString(length);
    }

    /** {@inheritDoc} */
    public abstract boolean isValidRestriction(SmTypeFacet parentFacet);

    /**
     * Whether this is a list facet is decided once, from the type given here. The length is kept
     * as an int taken from the non-negative integer value.
     */
    public AbstractTypeFacetLength(ExpandedName name,
            XsNonNegativeInteger value,
            boolean fixed,
            SmType type,
            SmSchema schema) {
        super(name, fixed, schema);
        length = XsInt.truncate(value);
        if (SmSupport.isListDataType(type)) {
            list = true;
        } else {
            list = false;
        }
    }

}
