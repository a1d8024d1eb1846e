package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.EnumItem;

/**
 * Class to contain enough information on enum value used in attribute definition
 *
 */

class EnumValue implements EnumItem {

	/** parameter entry name that value is contained within */	
	private String namePe;
	
	/** enum value */
	private String name;
	
	/** space before enum item */
	private String spaceBefore;
	
	/** space after enum item */
	private String spaceAfter;

	/**
	 * Enumeration
	 * @param name
	 * @param namePe
	 * @param spaceBefore
	 * @param spaceAfter
	 */
	public EnumValue(String name, String namePe, String spaceBefore, String spaceAfter) {
		// Nothing is checked or normalised, so the space getters may return null, unlike
		// ContentParticle, which replaces null with an empty string.
		this.name = name;
		this.namePe = namePe;
		this.spaceBefore = spaceBefore;
		this.spaceAfter = spaceAfter;
	}

	/**
	 * @see EnumItem#getNamePe
	 */
	public String getNamePe() {
		return namePe;
	}

	/**
	 * @see EnumItem#getSpaceBefore
	 */
	public String getSpaceBefore() {
		return spaceBefore;
	}

	/**
	 * @see EnumItem#getName
	 */
	public String getName() {
		return name;
	}

	/**
	 * @see EnumItem#getSpaceAfter
	 */
	public String getSpaceAfter() {
		return spaceAfter;
	}
}
