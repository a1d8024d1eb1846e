/*
 * Holds one DIME option as a type code, a data array and a length that setOptionData keeps equal
 * to the array's size, with equality based on all three.
 */
package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeOptionElement;
import com.tibco.net.dime.MutableDimeOptionElement;

import java.util.Arrays;

/**
 * Default implementation of the {@link MutableDimeOptionElement} interface.
 */
public class DimeOptionElementImpl implements MutableDimeOptionElement {
    // option length
    private int length;
    private int optionType;
    private byte[] optionData;

    public DimeOptionElementImpl() {
        super();
    }

    /**
     * Creates an option with no data, so its length is 0.
     */
    public DimeOptionElementImpl(int optionType) {
        this(optionType, null);
    }

    public DimeOptionElementImpl(int optionType, byte[] optionData) {
        setOptionType(optionType);
        setOptionData(optionData);
    }

    public boolean equals(Object obj) {
        boolean b = false;

        if (obj instanceof DimeOptionElement) {
            DimeOptionElement other = (DimeOptionElement) obj;
            // Data arrays are compared by content with Arrays.equals, which treats two null arrays
            // as equal.
            b = this.getLength() == other.getLength() && this.getOptionType() == other.getOptionType()
                    // compare the data bytes.
                    && Arrays.equals(this.getOptionData(), other.getOptionData());
        }

        return b;
    }

    public int getLength() {
        return this.length;
    }

    /**
     * Changes only the stored length; the data array is left as it is, so the two can differ until
     * setOptionData is called again.
     */
    public void setLength(int length) {
        this.length = length;
    }

    public int getOptionType() {
        return this.optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public byte[] getOptionData() {
        return this.optionData;
    }

    public void setOptionData(byte[] optionData) {
        // A null array gives length 0; otherwise the length follows the array, so 5 bytes give 5.
        if (optionData != null)
            setLength(optionData.length);
        else
            setLength(0);
        this.optionData = optionData;
    }
}
