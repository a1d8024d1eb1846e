/*
 * Fixes the data type of numeric sort keys to xsd:integer (XsInteger.NAME, UT.INTEGER) for
 * subclasses, while collation and case order are rejected.
 */
package com.tibco.xml.xpath.expr.sortkey;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xpath.expr.ExprSortKey2;

import java.text.CollationKey;

/**
 * An abstract base class for sort keys specialised for sorting xsd:integer's.
 */
abstract class IntegerSortKey implements ExprSortKey2
{
    public ExpandedName getDataType() {
        return XsInteger.NAME;
    }

    public XmlUberType getDataTypeUberType() {
        return UT.INTEGER;
    }

    /**
     * Both collation methods always throw RuntimeException, so callers must not ask an integer key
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
