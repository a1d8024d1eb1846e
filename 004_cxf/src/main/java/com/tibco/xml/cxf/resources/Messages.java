/*
 * Holds the localized wizard and template texts as public static String fields that
 * NLS.initializeMessages fills from a properties bundle when the class is first initialized. Each
 * field is matched to the bundle key with exactly the same name, suffix included. A field is
 * therefore renamed together with its key, and a field added here needs an entry in the bundle.
 * Code reads the texts straight from the fields, with no lookup call.
 */
package com.tibco.xml.cxf.resources;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {

	/**
	 * Base name of the properties file, given in dotted package form and resolved through this
	 * class's loader.
	 */
	private static final String BUNDLE_NAME = "com.tibco.xml.cxf.resources.messages"; //$NON-NLS-1$
	
	/**
	 * The field names below are the bundle keys, so they must match the properties file character
	 * for character.
	 */
	public static String CreationWizardPageXPathFunctionGroup_label;
	public static String CreationWizardPageJavaPackageName_label;
	public static String CreationWizardPageJavaClassName_label;
	public static String CreationWizardPageUseJavaClass_label;
	public static String CreationWizardPageJavaClass_label;
	public static String CreationWizardPageBrowse_label;
	public static String CreationWizardPageFunctionNameColumn_label;
	public static String CreationWizardPageReturnTypeColumn_label;
	public static String CreationWizardPageDescriptionColumn_label;
	public static String CreationWizardPageAddButton_label;
	public static String CreationWizardPageRemoveButton_label;
	public static String CreationWizardPageParamNameColumn_label;
	public static String CreationWizardPageParamTypeColumn_label;
	public static String CreationWizardPageIsOptionalColumn_label;
	public static String CreationWizardPageFunctionTable_label;
	public static String CreationWizardPageSectionTitle_label;
	public static String CreationWizardPageSectionDescription_message;
	public static String CreationWizardPageParameterTable_label;
	public static String TemplatePrefix_label;
	public static String TemplateCategory_label;
	public static String TemplateHelpText_label;
	public static String TemplateNamespace_label;
	public static String PluginTemplateWizardTitle_label;
	public static String TemplateTitle_label;
	public static String TemplateDescription_message;
	public static String CreationWizardPageInvalidJavaClassName_message;
	public static String CreationWizardPageInvalidJavaPackageName_message;
	public static String CreationWizardPageInvalidPrefix_message;
	public static String CreationWizardPageInvalidNamespace_message;
	public static String CreationWizardPageEmptyAttribute_message;
	public static String CreationWizardPageNameAttributeAlreadyDefined_message;
	public static String CreationWizardPageDescriptionAttributeAlreadyDefined_message;
	public static String TemplateCustomDefinedFunction_default;
	public static String TemplateCustomFunctions_default;

	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

}
