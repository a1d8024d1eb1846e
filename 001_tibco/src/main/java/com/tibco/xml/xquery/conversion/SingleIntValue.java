package com.tibco.xml.xquery.conversion;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.ExprException;

public final class SingleIntValue {

    /**
     * Converts a sequence holding exactly one item to an int.
     * 
     * @param value The sequence to convert.
     * @param nodeTest The node test used when taking the typed value.
     * @param cleanWS Passed on when taking the typed value.
     * @return The int value of the single item.
     * @throws ExprException If the sequence is empty, has several items or
     *             cannot be cast to an int.
     */
    public static int toInt(XmlSequence value, XmlNodeTest nodeTest, boolean cleanWS) throws ExprException {
        if (value.isEmpty()) {
            throw new ExprException(new IllegalArgumentException("sequence is empty"));
        }

        // The typed value is built before the size check, so it is computed for multi-item
        // sequences too.
        XmlTypedValue xmlTypedValue = TypedValues2.typedValue(value, nodeTest, cleanWS);

        // The check is on the sequence, not on its typed value; if one item yields several atoms,
        // only atom 0 is cast.
        if (value.isSingleton()) {
            XmlAtomicValue xmlAtomicValue = xmlTypedValue.getAtom(0);
            try {
                return xmlAtomicValue.castAsInt();
            } catch (XmlAtomicValueCastException e) {
                // Cast failures are wrapped with the original exception as cause.
                throw new ExprException(e);
            }

        }
        throw new ExprException(new IllegalArgumentException("sequence contains multiple entries"));
    }

}
