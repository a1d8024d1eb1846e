/*
 * Names of the custom XPath annotations and of their members, matching the member names such as
 * prefix, category, helpText, namespace, parameters, name, type, optional and optionalValue that
 * CustomXPathFunctionsList reads.
 */
package com.tibco.xml.cxf.wizard;

public class AnnotationConstants{
	
	public static final String XPATH_FUNCTION_GROUP = "XPathFunctionGroup";
	public static final String PREFIX = "prefix";
	public static final String CATEGORY = "category";
	public static final String HELP_TEXT = "helpText";
	public static final String NAMESPACE = "namespace";
	
	
	public static final String XPATH_FUNCTION = "XPathFunction";
	public static final String PARAMETERS = "parameters";
	
	public static final String XPATH_FUNCTION_PARAMETER = "XPathFunctionParameter";
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String OPTIONAL = "optional";
	public static final String OPTIONAL_VALUE = "optionalValue";
	public static final String PARAMETER_ANNOTATION_NAME = "Parameter";
}
