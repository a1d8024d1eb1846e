package com.tibco.xml.transform.model;

/**
 * The TM wrapper for the xsl:preserve-space/strip-space element. It is a
 * top-level declaration element.
 * 
 */
public interface TmPreserveOrStripSpace extends TmDeclarationElement {
	/**
	 * Each entry is a name test made of a namespace part and a local part.
	 */
	TmNameTest[] getElements();

	void setElements(TmNameTest[] newTests);

	boolean getStrip();
}
