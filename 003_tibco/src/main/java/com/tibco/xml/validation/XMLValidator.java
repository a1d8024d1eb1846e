package com.tibco.xml.validation;

import org.xml.sax.SAXException;
import org.xml.sax.XMLFilter;

/**
 * An ordinary validator which mainly validates the standard XML way, against an XML Schema or DTD.
 *
 * <p>Note that in the case of XML Schema, this validator can only validate the instance
 * XML content against one schema for any given namespace.
 *
 */
public interface XMLValidator extends XMLFilter{

    /**
     * String constant for specifying a SOX  file to be used to validate the schema themselves.
     */
    public static final String SOX_SCHEMA_PATH = "com.tibco.xml.validation.SchemaMap.SOXSchemaPath";

	/*
	 * Option to turn on use of xsi:schemaLocation. 
	 * 	- allowed values: true, false. 
	 */
	public static final String USE_SCHEMA_LOCATION_POLICY = "com.tibco.xml.validation.XMLValidator.USE_SCHEMA_LOCATION";

	/** 
	 * Option to resolve namespace URI.
	 * 	- allowed values: true, false. 
	 */
	public static final String RESOLVE_NAMESPACE_URI_POLICY = "com.tibco.xml.validation.XMLValidator.RESOLVE_NAMESPACE_URI";

	/**
	 * Use the Public ID to locate DTD.
	 * - allowed values: true, false. 
	 */
	public static final String USE_DTD_PUBLIC_ID_POLICY = "com.tibco.xml.validation.XMLValidator.USE_DTD_PUBLIC_ID";

	/**
	 * Ignore Ambiguous ContentModels.
	 * - allowed values: true, false. 
	 */
	
	public static final String ALLOW_AMBIGUOUS_CONTENTMODELS_POLICY = "com.tibco.xml.validation.XMLValidator.ALLOW_AMBIGUOUS_CONTENTMODELS";
	
	/**
	 * Policy value for "true" or "on".
	 */
	public static final String POLICY_TRUE =  "true";

	/**
	 * Policy value for "false" or "off".
	 */
	public static final String POLICY_FALSE =  "false";
	/**
	 * Set a policy with the given name and value.
	 *
	 * @param name
	 * @param value
	 */
	public void setPolicy(String name, String value);

	/**
	 * True if the policy of the given name exists (whether or not it's true/false)
	 *
	 * @param name
	 * @return true if the policy exists
	 */
	public boolean isPolicySet(String name);

	/**
	 * Turn validation on or off.
	 *
	 * @param validating
	 */
	public void setValidating(boolean validating);

	/**
	 * Returns the setting last given to setValidating. Policies take the strings POLICY_TRUE or
	 * POLICY_FALSE. isPolicySet is true once a policy has any value, even POLICY_FALSE.
	 * SOX_SCHEMA_PATH here holds the same string as SchemaMap.SOX_SCHEMA_PATH, so both names refer
	 * to one policy key.
	 */
	public boolean isValidating();

	/**
	 * Set the schemas table
	 *
	 * @param schemas
	 */
	public void setSchemaMap(SchemaMap schemas) throws SAXException;

	/**
	 * Get the the schemas table
	 */
	public SchemaMap getSchemaMap();

}
