package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiAbstract;

/**
 * Represents the mutable portion of a WSIL inspection abstract. 
 */
public  interface WsiMutableAbstract extends WsiMutableComponent, WsiAbstract {
	/**
	 * Sets the abstract's text. AbstractHandler calls this when character data arrives.
	 */
	public void setValue(String value);
}
