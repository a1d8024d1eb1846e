package com.tibco.xml.conversion.helpers;

import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Interface to low level utilities for getting/setting values
 */
public interface ValueAccessor {

    /**
     * Get the name of the value access.
     * @return the name
     */
    ExpandedName getExpandedName()  throws ConversionException;

    /**
     * Get the valueClass of the value access.
     * @return the class
     */
    Class getValueClass()  throws ConversionException;

    /**
     * Get the value.
     * @param parent
     * @param i
     * @return the value
     */
    Object getValue(Object parent, int i) throws ConversionException;

    /**
     * Set the value.
     * @param parent
     * @param index
     * @param value
     */
    void setValue(Object parent, int index, Object value) throws ConversionException;
}
