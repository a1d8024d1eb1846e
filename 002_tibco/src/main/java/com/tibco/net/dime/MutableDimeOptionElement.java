/*
 * Adds setters for an option element's length, type and data to the read-only view.
 */
package com.tibco.net.dime;

/**
 * Interface MutableDimeOptionElement
 * 
 *
 */
public interface MutableDimeOptionElement extends DimeOptionElement {

	public void setLength(int length);
	
	public void setOptionType(int type);
	
	public void setOptionData(byte[] data);
	
}
