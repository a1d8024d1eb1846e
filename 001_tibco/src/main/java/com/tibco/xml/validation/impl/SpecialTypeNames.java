package com.tibco.xml.validation.impl;

/**
 * Names of special types used in validation messages.
 */
public class SpecialTypeNames {
	
	/**
	 * Unit names passed as typeName, e.g. ITEM in list-length messages.
	 */
	public static final String characterTypeName = "CHARACTER";
	
	public static final String octetTypeName = "OCTET";
	
	public static final String itemTypeName = "ITEM";
}
