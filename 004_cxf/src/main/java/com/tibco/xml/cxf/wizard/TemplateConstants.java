/*
 * Shared string constants for the plug-in template: the annotation package to import, the bundle
 * version, and the keys that name template options and extension attributes.
 */
package com.tibco.xml.cxf.wizard;

public class TemplateConstants {
	public final static String PACKAGE_TO_IMPORT = "com.tibco.xml.cxf.common.annotations";
	/**
	 * The qualifier suffix is left for the build to replace.
	 */
	public final static String BUNDLE_VERSION_NUMBER = "1.0.0.qualifier";
	// template constants for the custom extensions plug-in
	public final static String PREFIX = "prefix";
	public final static String CATEGORY = "category";
	public final static String HELP_TEXT = "helpText";
	public final static String NAMESPACE = "namespace";
	public final static String FUNCTION_GROUP_NAME = "functionGroup";
	public final static String FUNCTION_GROUP_NAMESPACE = "functionGroupNamespace";
	public final static String EXTENSION_XPATH_FUNCTION_SECTION_ID = "customXPathFunction";
	public final static String CLASS = "class";
	public final static String ID = "id";
	
	public final static String CUSTOM_XPATH_FUNCTION_GROUP = "customXPathFunctionGroup";

}
