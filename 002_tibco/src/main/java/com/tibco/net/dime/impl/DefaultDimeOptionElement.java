/*
 * Holds one DIME option element's type, data and length. setOptionData, also used by the
 * two-argument constructor, sets length to the data's size, keeping the two in step unless
 * setLength is called later.
 */
package com.tibco.net.dime.impl;

import com.tibco.net.dime.DimeOptionElement;
import com.tibco.net.dime.MutableDimeOptionElement;

import java.util.Arrays;

/**
 * Class DefaultDimeOptionElement
 * 
 *
 */
public class DefaultDimeOptionElement implements MutableDimeOptionElement {

	private int length;
	
	private int optionType;
	
	private byte[] optionData;

	/**
	 * Constructor
	 */
	public DefaultDimeOptionElement() {
	}

	public DefaultDimeOptionElement(int optionType) {
		this(optionType, null);
	}

	public DefaultDimeOptionElement(int optionType, byte[] optionData) {
		this.setOptionType(optionType);
		this.setOptionData(optionData);
	}

	/**
	 * Accepts any DimeOptionElement; Arrays.equals compares data by content and treats two null
	 * arrays as equal.
	 */
	public boolean equals(Object obj) {
		boolean equals = false;
		if (obj instanceof DimeOptionElement) {
			DimeOptionElement rec = (DimeOptionElement) obj;
			equals =  (this.getLength() == rec.getLength())
				&& (this.getOptionType() == rec.getOptionType())
				&& (Arrays.equals(this.getOptionData(), rec.getOptionData()));
		}
		return equals;
	}
	
	public int getLength() {
		return this.length;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
	public int getOptionType() {
		return optionType;
	}

	public void setOptionType(int optionType) {
		this.optionType = optionType;
	}

	public byte[] getOptionData() {
		return optionData;
	}

	public void setOptionData(byte[] optionData) {
		// Example: a 6-byte array gives length 6, while null and an empty array both give 0.
		if (optionData != null) {
			this.setLength(optionData.length);
		} else {
			this.setLength(0);
		}
		this.optionData = optionData;
	}
}
