package com.tibco.xml.serialization;

/**
 * Interface for receiving serialization output configuration options.
 */
public interface OutputConfigHandler4 extends OutputConfigHandler3 {
	/**
	 * @param doAbbreviate when true, serialize empty tags in the abbreviated form <empty/>
	 * instead of expanded form <empty></empty>.
	 */
	void setAbbreviateEmptyXmlTags(boolean doAbbreviate);
}
