package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsNonNegativeInteger;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacetLength;

abstract class AbstractLengthFacet extends AbstractValueFacet implements
        SmTypeFacetLength {

    private final int length;

    /**
     * Fixed at construction from the base type: list lengths count items, all other lengths count
     * characters.
     */
    private final boolean listValued;

    public AbstractLengthFacet(ExpandedName facetName,
            XsNonNegativeInteger length, boolean fixed, SmType baseType, SmSchema schema) {
        super(facetName, fixed, schema);
        this.length = XsInt.truncate(length);
        if (SmSupport.isListDataType(baseType)) {
            // list types specify the length as a number of items
            listValued = true;
        } else {
            // atomic types specify the lenght as a number of characters
            listValued = false;
        }
    }

    public int getLength() {
        return length;
    }

    public XmlTypedValue getTypedValue() {
        return new XsInt(length);
    }

    /**
     * For non-list values only the first atom is measured.
     */
    public boolean isFacetValid(XmlTypedValue item) {
        if (listValued) {
            return matchesLength(item.size(), length);
        } else {
            // atomic types specify the lenght as a number of characters
            XmlAtomicValue value = item.getAtom(0);
            try {
                return matchesLength(value.length(), length);
            } catch (UnsupportedOperationException uoe) {
                // values without a length are accepted
                return true;
            }
        }
    }

    public String getStringValue() {
        return Integer.toString(length);
    }

    /**
     * The first argument is the measured count, e.g. 3 items for a three-item list, compared
     * against the facet's length.
     */
    protected abstract boolean matchesLength(int difference, int length);

}
