/*
 * Declares read access to one option element's length, type and data.
 */
package com.tibco.net.dime;

/**
 * Interface DimeOptionElement
 * 
 *
 */
public interface DimeOptionElement {

	public int getLength();
	
	public int getOptionType();
	
	public byte[] getOptionData();
	
}
