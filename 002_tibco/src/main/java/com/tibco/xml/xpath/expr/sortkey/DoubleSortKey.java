/*
 * Fixes the data type of numeric sort keys to xsd:double (XsDouble.NAME, UT.DOUBLE) for
 * subclasses, while collation and case order are rejected.
 */
package com.tibco.xml.xpath.expr.sortkey;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xpath.expr.ExprSortKey2;

import java.text.CollationKey;

/**
 * An abstract base class for sort keys specialised for sorting xsd:double's.
 */
abstract class DoubleSortKey implements ExprSortKey2
{
    public ExpandedName getDataType() {
        return XsDouble.NAME;
    }

    public XmlUberType getDataTypeUberType() {
        return UT.DOUBLE;
    }

    /**
     * Both collation methods always throw RuntimeException, so callers must not ask a double key
     * for a collation key or a case order.
     */
    public CollationKey getCollationKey(String key)
    {
        throw new RuntimeException();
    }

    public boolean isCaseOrderUpper()
    {
        throw new RuntimeException();
    }
}
