package com.tibco.xml.adom;

/**
 * Interface for converting an object to an Adom
 */
public interface AsXML {

	/**
	 * Should convert any state held by the implementing object to an Adom
	 * @return an Adom representing the state of the implementing object
	 */
	Adom toXML();
}
