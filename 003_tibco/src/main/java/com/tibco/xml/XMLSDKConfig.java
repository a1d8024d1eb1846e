package com.tibco.xml;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A Configurable class for the XMLSDK.
 */
public class XMLSDKConfig {
	
	/**
	 * Holds only static lookups and is never instantiated.
	 */
	private XMLSDKConfig() {}

	/**
	 * Whether XPath data model instances should have a timezone when created.
	 * Defaults to system property, or "false".
	 */
	public static final Object KEY_XPATH_CREATE_DATETIME_HAS_TIMEZONE = ExpandedName.makeName("http://www.tibco.com/xmlsdk", "xpath-create-dateTime-has-timezone");

	/**
	 * Whether XPath parse of dateTime types should generate a timezone.
	 * Defaults to system property, or "true".
	 */
	public static final Object KEY_XPATH_PARSE_DATETIME_HAS_TIMEZONE = ExpandedName.makeName("http://www.tibco.com/xmlsdk", "xpath-parse-dateTime-has-timezone");
	
	/**
	 * Whether XPath expressions should require 'declare variable'
	 * Defaults to system property, or "false".
	 */
	public static final Object KEY_XPATH_VARIABLE_DECLARATION_REQUIRED = ExpandedName.makeName("http://www.tibco.com/xmlsdk", "xpath-variable-declaration-required");
	
	/**
	 * Whether XPath expressions should preserve the same literal value for Boolean types.
	 * Defaults to system property, or "false".
	 */
	public static final Object KEY_XML_SCHEMA_DATATYPES_PRESERVE_BOOLEAN_LEXICAL_VALUE = ExpandedName.makeName("http://www.tibco.com/xmlsdk", "XMLSchema-datatypes-preserve-boolean-lexical-value");
	
	/**
	 * Whether Xml Schema supports exponential format for decimal types.
	 * Defaults to system property, or "false".
	 */
	public static final Object KEY_XS_DECIMAL_ALLOWS_EXPONENTIAL = ExpandedName.makeName("http://www.tibco.com/xmlsdk", "decimal-allows-exponential");
	
	/**
	 * Property for XML serialization characters
	 */
	public static final Object KEY_HANDLE_UNMAPPABLE_CHARACTERS = ExpandedName.makeName("http://www.tibco.com/xmlsdk", "unmappable-characters");


	/**
	 * Get value of a configurable integer property. The default values are
	 * obtained from the system properties.
	 * @param key -- the property key (see KEY_... constants)
	 * @return the value of the property
	 */
	public static int getIntProperty(Object key) {
		// Reads com.tibco.xml.serialization.unmappable. Unset, empty, "0" or "escape" give 0. "-1"
		// or "exception" give -1. Any other value, for example "ignore" or "2", gives 1.
		if (KEY_HANDLE_UNMAPPABLE_CHARACTERS.equals(key)) {
			String property = System.getProperty("com.tibco.xml.serialization.unmappable");
			if (property==null || property.length()==0 || "0".equals(property) || "escape".equals(property))
				return 0;
			if ("-1".equals(property) || "exception".equals(property))
				return -1;
			return 1;	// ignore
		}
		// Every other key is rejected, including the boolean keys and null.
		throw new IllegalArgumentException("key='"+key+'\'');
	}
	
	/**
	 * Get value of a configurable property.
	 * @param key -- the property key (see KEY_... constants)
	 * @return the value of the property
	 */
	public static boolean getBooleanProperty(Object key) {
		// Keys are compared by ExpandedName equality, so an equal name built elsewhere also works.
		// Keys of other types and unknown names throw.
		if (key instanceof ExpandedName) {
			if (((ExpandedName) key).equals(KEY_XPATH_CREATE_DATETIME_HAS_TIMEZONE)) {
				// System properties are read on every call, so later changes take effect.
				// Boolean.valueOf treats anything but "true", in any case, as false.
				return Boolean.valueOf(System.getProperty("com.tibco.xml.xpath.create-dateTime.has.timezone","false"));
			}else if (((ExpandedName) key).equals(KEY_XPATH_PARSE_DATETIME_HAS_TIMEZONE)) {
				// Unlike the other flags, this one defaults to true when the property is unset.
				return Boolean.valueOf(System.getProperty("com.tibco.xml.xpath.parse-dateTime.has.timezone","true"));
			}else if (((ExpandedName) key).equals(KEY_XPATH_VARIABLE_DECLARATION_REQUIRED)) {
				return Boolean.valueOf(System.getProperty("com.tibco.xml.xpath.variable-declaration-required","false"));
			}else if (((ExpandedName) key).equals(KEY_XML_SCHEMA_DATATYPES_PRESERVE_BOOLEAN_LEXICAL_VALUE)) {
				return Boolean.valueOf(System.getProperty("com.tibco.xml.schema.preserve-boolean-lexical-value","false"));
			}else if (((ExpandedName) key).equals(KEY_XS_DECIMAL_ALLOWS_EXPONENTIAL)) {
				return Boolean.valueOf(System.getProperty("com.tibco.xml.data.primitive.values.decimal-allows-exponential","false"));
			}
		}
		throw new IllegalArgumentException("key=\""+key+'"');
	}

}
