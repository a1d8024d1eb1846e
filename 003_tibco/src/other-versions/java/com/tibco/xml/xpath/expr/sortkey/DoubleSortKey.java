/*
 * Partial ExprSortKey2 that fixes the key's data type as XsDouble.NAME with uber type UT.DOUBLE
 * and leaves the remaining methods to subclasses.
 */
package com.tibco.xml.xpath.expr.sortkey;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xpath.expr.ExprSortKey2;

import java.text.CollationKey;

abstract class DoubleSortKey implements ExprSortKey2 {
    /** {@inheritDoc} */
    @Override
    public ExpandedName getDataType() {
        return XsDouble.NAME;
    }

    /** {@inheritDoc} */
    @Override
    public XmlUberType getDataTypeUberType() {
        return UT.DOUBLE;
    }

    /**
     * A double key offers no collation key or case order, so both methods throw a RuntimeException
     * with no message.
     */
    @Override
    public CollationKey getCollationKey(String xslValuePath) {
        throw new RuntimeException();
    }

    @Override
    public boolean isCaseOrderUpper() {
        throw new RuntimeException();
    }

}
