/*
 * Holds one bound value and checks typed values against it, leaving the comparison itself to
 * subclasses through matchesMinMax. isFacetValid walks every atom of the item and accepts the item
 * only if each atom passes. getTypedValue and getMinMax return the same stored bound.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmTypeFacetMinMax;

abstract class AbstractMinMaxFacet extends AbstractValueFacet implements
        SmTypeFacetMinMax {

    private final XmlAtomicValue minMaxValue;

    public AbstractMinMaxFacet(ExpandedName facetName,
            XmlAtomicValue minMaxValue, boolean fixed, SmSchema schema) {
        super(facetName, fixed, schema);
        this.minMaxValue = minMaxValue;
    }

    public XmlAtomicValue getMinMax() {
        return minMaxValue;
    }

    public XmlTypedValue getTypedValue() {
        return minMaxValue;
    }

    /**
     * An item with no atoms skips the loop and counts as valid. The first atom that fails, or
     * whose comparison throws, makes the method return false at once.
     */
    public boolean isFacetValid(XmlTypedValue item) {
        for (int i = 0, ni = item.size(); i < ni; i++) {
            XmlAtomicValue value = item.getAtom(i);
            try {
                if (!matchesMinMax(value, minMaxValue)) {
                    return false;
                }
            } catch (RuntimeException e) {
                // a value that cannot be compared is invalid
                return false;
            }
        }
        return true;
    }

    public String getStringValue() {
        return minMaxValue.getSerializedForm(null);
    }

    protected abstract boolean matchesMinMax(XmlAtomicValue value,
            XmlAtomicValue minMaxValue);
}
