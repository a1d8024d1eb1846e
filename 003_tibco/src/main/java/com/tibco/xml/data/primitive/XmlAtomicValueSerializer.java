/*
 * Turns atomic values into strings, with separate formatters for double, float and decimal
 * numbers.
 */
package com.tibco.xml.data.primitive;

import java.math.BigDecimal;

/**
 * An interface for serializing atomic values.
 * 
 */
public interface XmlAtomicValueSerializer {
    public String getSerializedForm(XmlAtomicValue xav, SerializationContext rr);
    public String formatDouble(double val);
    public String formatFloat(float val);
    public String formatDecimal(BigDecimal decimal);
}
