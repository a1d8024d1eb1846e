/*
 * Defines only public string constants that serve as keys or attribute names describing custom
 * XPath function groups, functions, their arguments, examples and constant categories, plus
 * package and class names. Nothing here reads them, so any change must still match whatever text
 * they are compared with.
 */
package com.tibco.xml.cxf.common;

public class CustomXPathFunctionConstants {
	
	public static final String FUNCTION_GROUP = "functionGroup";
	
	/**
	 * A dotted identifier in this package's own namespace, unlike the single-word keys around it.
	 */
	public static final String CUSTOM_XPATH_FUNCTION_EXTENSION_POINT = "com.tibco.xml.cxf.common.customXPathFunction";
	
	public static final String NAMESPACE = "namespace";
	public static final String PREFIX = "prefix";
	
	public static final String CATEGORY = "category";
	public static final String CATEGORY_HELP = "categoryHelp";
	
	public static final String FUNCTION_NAME = "functionName";
	public static final String HELP_TEXT = "helpText";
	public static final String RETURN_TYPE = "returnType";
	
	public static final String ARGUMENTS = "arguments";
	/**
	 * The field names say param and argument, but the values are just name and type.
	 */
	public static final String PARAM_NAME = "name";
	public static final String ARGUMENT_TYPE = "type";
	public static final String OPTIONAL_VALUE = "optionalValue";
	
	public static final String EXAMPLES = "examples";
	
	public static final String CONSTANT_CATEGORY = "constantCategory";
	public static final String CONSTANT_CATEGORY_NAME = "constantCategoryName";
	public static final String CONSTANT_CATEGORY_DISPLAY_NAME = "constantCategoryDisplayName";
	public static final String CONSTANT_CATEGORY_HELP_TEXT = "constantCategoryHelpText";
	public static final String CONSTANTS = "constants";
	public static final String CONSTANT_NAME = "constantName";
	public static final String CONSTANT_DISPLAY_NAME = "constantDisplayName";
	public static final String CONSTANT_VALUE = "constantValue";
	public static final String CONSTANT_HELP_TEXT = "constantHelpText";
	public static final String CONSTANT_IN_QUOTES = "constantInQuotes";
	
	public static final String PACKAGE_NAME = "packageName";
	public static final String CLASS_NAME = "className";
	
}
