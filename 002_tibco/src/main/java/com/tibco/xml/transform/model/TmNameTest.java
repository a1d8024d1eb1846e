package com.tibco.xml.transform.model;

/**
 * TM wrapper for a name test made of a namespace part and a local part.
 * 
 */
public interface TmNameTest {
	/**
	 * The namespace part and the local part are kept as separate strings.
	 */
	String getNamespacePart();

	String getLocalPart();
}
