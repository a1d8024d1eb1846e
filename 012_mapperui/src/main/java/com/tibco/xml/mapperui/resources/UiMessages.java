/*
 * Holds the mapper UI's user-visible strings as public static String fields that Eclipse's NLS
 * loader fills in when the class is first initialized. The static block passes BUNDLE_NAME and
 * this class to NLS.initializeMessages. That call reads the matching properties file, including
 * its locale variants, and gives each field the value whose key equals the field's name. Because
 * loading happens during class initialization, the first read of any field from another class,
 * such as ComboForNativeType's category list, already sees the loaded text. The private flipBraces
 * helper rewrites loaded values in place by reversing them while keeping single-digit placeholders
 * like {0} well-formed.
 */
package com.tibco.xml.mapperui.resources;

import java.lang.reflect.Field;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized String constants used in UI, provides a typesafe access to Strings.
 */
public class UiMessages extends NLS {
    /**
     * Base name of the properties file, looked up as uimessages.properties in this package on the
     * class path; NLS also tries locale-suffixed variants of the same name.
     */
    private static final String BUNDLE_NAME = "com.tibco.xml.mapperui.resources.uimessages"; //$NON-NLS-1$

    /**
     * Each field name is the exact key looked up in the properties file, so renaming a field
     * without renaming its key leaves the field holding NLS's missing-message text instead of the
     * label. Suffixes such as _label, _title, _menu, _tooltip, _message, _action and _header only
     * group the keys and play no part in loading.
     */
    public static String AddVarDialogAddVar_label;
    public static String AddVarDialogVarName_default;
    public static String AddVarDialog_title;
    public static String AddXslElementDialog_title;
    public static String AddXslAttributeDialog_title;
    public static String AddLiteralElementDialog_title;
    public static String ChooseDlgChooseOtherwise_label;
    public static String ChooseDlgWhenConditions_label;
    public static String ChooseDlg_title;
    public static String CoercionsDialogAttribute_label;
    public static String CoercionsDialogComplexType_label;
    public static String CoercionsDialogSimpleType_label;
    public static String CoercionsDialogElement_label;
    public static String CoercionsDialogModelGroup_label;
    public static String CoercionsDialogNativeType_label;
    public static String CoercionsDialogComponentType_label;
    public static String CoercionsDialogTitle_label;
    public static String CoercionsDialogType_label;
    public static String CoercionsDialogXPath_label;
    public static String CoercionsDialogCardinality_label;
    public static String ConstantsTab_Constants_label;
    public static String DataSourceTabRemoveCoercion_menu;
    public static String DataTabAliasReferences_action;
    public static String DataTabCoercions_menu;
    public static String DataTabCollapseAll_menu;
    public static String DataTabConceptReferences_action;
    public static String DataTabDataSource_label;
    public static String DataTabEditAlias_action;
    public static String DataTabEditConcept_action;
    public static String DataTabExpandAll_menu;
    public static String DataTabShowMappings_menu;
    public static String Filter_label;
    public static String FunctionsTab_Example_message;
    public static String FunctionsTab_Functions_label;
    public static String FunctionsTab_ReturnType_message;
    public static String FunctionsTab_Returns_message;
    public static String FunctionsTab_Template_message;
    public static String MakePingFromMappingConceptFile_label;
    public static String MakePingFromMappingConceptName_label;
    public static String MakePingFromMappingCreateSchemaElement_label;
    public static String MakePingFromMappingElementName_label;
    public static String MakePingFromMappingMakeConcept_title;
    public static String MakePingFromMappingSchemaFile_label;
    public static String MakePingFromMappingSelectConceptFile_header;
    public static String MakePingFromMappingSelectConceptFile_title;
    public static String MakePingFromMappingSelectSchema_header;
    public static String MakePingFromMappingSelectSchema_title;
    public static String MakePingFromMappingUseElementsType_label;
    /**
     * ComboForNativeType reads these category captions in its own fixed order to build its pop-up
     * menu. That order must match its icon keys and type lists, not the declaration order here.
     */
    public static String NativeTypeCategoryAny_label;
    public static String NativeTypeCategoryBinary_label;
    public static String NativeTypeCategoryBoolean_label;
    public static String NativeTypeCategoryDate_label;
    public static String NativeTypeCategoryInteger_label;
    public static String NativeTypeCategoryNumeric_label;
    public static String NativeTypeCategoryString_label;
    public static String NativeTypeCategoryURI_label;
    public static String PingElementMustBeGlobal_message;
    public static String PingNeedConceptFile_message;
    public static String PingNeedConceptName_message;
    public static String PingNeedElementName_message;
    public static String PingNeedExistingSchema_message;
    public static String PingSourceElementMustBeGlobal_message;
    public static String PingTargetElementMustBeGlobal_message;
    public static String QPickerAttribute_label;
    public static String QPickerBrowse_label;
    public static String QPickerClear_label;
    public static String QPickerElement_label;
    public static String QPickerGoto_label;
    public static String QPickerGroup_label;
    public static String QPickerInContainer_label;
    public static String QPickerLocalName_label;
    public static String QPickerMatchingResources_label;
    public static String QPickerMessage_label;
    public static String QPickerConcept_label;
    public static String QPickerNamespace_label;
    public static String QPickerNoNamespace_message;
    public static String QPickerSelectAResource_label;
    public static String QPickerType_label;
    public static String RepairDlgCheckAndRepair_title;
    public static String RepairDlgDeselectErrors_tooltip;
    public static String RepairDlgDetails_label;
    public static String RepairDlgFix_label;
    public static String RepairDlgSelectAllErrors_tooltip;
    public static String RepairDlgSeverity_label;
    public static String SortTab_CaseOrder_label;
    public static String SortTab_DataType_label;
    public static String SortTab_Lang_label;
    public static String SortTab_Ordering_label;
    public static String StatementTab_EditStatement_label;
    public static String StatementTab_SetExplicitNil_label;
    public static String StatementTab_StatementType_label;
    public static String StatementTab_VariableName_label;
    public static String StatementTab_XPathExpression_label;
    public static String StatementTab_Namespace_label;
    public static String StatementTab_Name_label;
    public static String StatementTab_CopyNamespaces_label;
    public static String StatementTab_ExcludeResultPrefixes_label;
    public static String SubstitutionDialogTitle_label;
    public static String TargetAddComment_menu;
    public static String TargetAddText_menu;
    public static String TargetAddWhen_menu;
    public static String TargetAddOtherwise_menu;
    public static String TargetAddSort_menu;
    public static String TargetAddVariable_menu;
    public static String TargetAddLiteralElement_menu;
    public static String TargetAddXslElement_menu;
    public static String TargetAddXslAttribute_menu;
    public static String TargetAddChild_menu;
    public static String TargetAddSibling_menu;
    /**
     * Fields without a suffix, such as this one and UndoSubstitution, load the same way as the
     * others: only the exact name matters.
     */
    public static String TargetAliasReferences;
    public static String TargetConceptReferences;
    public static String TargetEnum_menu;
    public static String TargetDeleteSelection_action;
    public static String TargetDeleteSelection_tooltip;
    public static String TargetSubstitution_menu;
    public static String TargetDuplicate_menu;
    public static String TargetEditAlias_action;
    public static String TargetEditConcept_action;
    public static String TargetExpandAll_menu;
    public static String TargetFixTypeCastingErrors_action;
    public static String TargetFixTypeCastingErrors_tooltip;
    public static String TargetMakeConcept_menu;
    public static String TargetRefactor_menu;
    public static String TargetRemoveMapping_action;
    public static String TargetRemoveMapping_tooltip;
    public static String TargetShowCheckAndRepair_action;
    public static String TargetShowCheckAndRepair_tooltip;
    public static String TargetShowEditTab_action;
    public static String TargetShowEditTab_tooltip;
    public static String TargetShowErrors_menu;
    public static String TargetShowMappings_menu;
    public static String TargetSurroundWithChoose_menu;
    public static String TargetSurroundWithForEachGroup_menu;
    public static String TargetSurroundWithForEach_addCurrentGroup;
    public static String TargetSurroundWithForEach_menu;
    public static String TargetSurroundWithIf_menu;
    public static String TargetSurroundWith_menu;
    public static String TargetToggleConceptExpansion_action;
    public static String TargetXPathExpression_label;
    public static String UndoAddCoercion_menu;
    public static String UndoAddComment_menu;
    public static String UndoAddText_menu;
    public static String UndoAddVariable_menu;
    public static String UndoAddXslElement_menu;
    public static String UndoAddXslAttribute_menu;
    public static String UndoAddWhen_menu;
    public static String UndoAddOtherwise_menu;
    public static String UndoAddSort_menu;
    public static String UndoAutoMap_menu;
    public static String UndoChoose_menu;
    public static String UndoDeleteSelection_menu;
    public static String UndoDuplicate_menu;
    public static String UndoForEachGroup_menu;
    public static String UndoForEach_menu;
    public static String UndoIf_menu;
    public static String UndoInstantiateChoice_menu;
    public static String UndoInstantiate_menu;
    public static String UndoPropertyChange_menu;
    public static String UndoRefactor_menu;
    public static String UndoRemoveCoercion_menu;
    public static String UndoMoveNode_menu;
    public static String UndoRemoveMapping_menu;
    public static String UndoRepair_menu;
    public static String UndoReplaceBinding_menu;
    public static String UndoSetXPath_menu;
    public static String UndoSubstitution;
    public static String WizardAlreadyHasExpression_message;
    public static String WizardApplyCopyOf_label;
    public static String WizardAutoMap_title;
    public static String WizardChoiceAutoMap_label;
    public static String WizardChoiceCopyContentsOf_label;
    public static String WizardChoiceCopyOfEach_label;
    public static String WizardChoiceCopyOf_label;
    public static String WizardChoiceForEach_label;
    public static String WizardChoiceForEachCurrentGroup_label;
    public static String WizardChoiceIncorporate_label;
    public static String WizardChoiceReplaceExpression_label;
    public static String WizardChoiceSetExpression_label;
    public static String WizardComboMakeA_label;
    public static String WizardComboMapTo_label;
    public static String WizardDropOnAnyType_title;
    public static String WizardDropOnChoice_title;
    public static String WizardDropOnComplex_title;
    public static String WizardDropOnSimple_title;
    public static String WizardDropOnWildcard_title;
    public static String WizardExpressionExists_title;
    public static String WizardInstantiateChoice_title;
    public static String WizardMapChildNodes_label;
    public static String WizardPrimitiveForEach_label;
    public static String WizardSetExpression_label;
    public static String WizardShellTitle_title;
    public static String WizardTraverseComplexChildNodes_label;
    public static String WizardDoAutoType_label;
    public static String WizardDoMatchChildren_label;
    public static String XPathBuilderDialogName_title;
    public static String XPathBuilderEvaluatesTo_label;
    public static String XPathError_label;
    public static String XPathWarning_label;
    public static String XPathXPathExpression_label;
    public static String XsltTabXsltSource_label;
    public static String XPathVersion_label;

    static {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, UiMessages.class);
    }

    /**
     * Utility method that reverses every String field of the given class and
     * swaps its braces, so {x} becomes {x} read backwards and replacement
     * positions stay readable.
     */
    private static void flipBraces(Class<Object> messageClass) {
        // getDeclaredFields returns every field declared by the class itself, private and final
        // ones included but not inherited ones. For UiMessages the list therefore covers
        // BUNDLE_NAME as well as the message fields.
        Field[] fields = messageClass.getDeclaredFields();
        for (Field field : fields) {
            try {
                // Reading with a null target works only for static fields. An instance field makes
                // get throw, and the outer catch turns that into a RuntimeException; a field of a
                // non-String type fails the cast in the same way.
                String resource = (String) field.get(null);
                // A field whose value is still null makes length() throw a NullPointerException,
                // which is wrapped below as well.
                int len = resource.length();
                // The buffer starts as a same-length copy, so setCharAt can overwrite every
                // position without resizing.
                StringBuffer sb = new StringBuffer(resource);
                for (int i = 0; i < len; i++) {
                    // Position i takes the character at len - i - 1, so the buffer ends up as the
                    // input reversed. For example, "{0} found" (len 9) yields d, n, u, o, f, a
                    // space, then }, 0, { before the brace swap.
                    char newc = resource.charAt(len - i - 1);
                    // Swapping each brace after reversal turns the backwards }0{ back into {0}, so
                    // the example becomes "dnuof {0}" and the placeholder still parses. A
                    // two-digit placeholder like {12} comes out as {21}.
                    if (newc == '{') {
                        newc = '}';
                    } else if (newc == '}') {
                        newc = '{';
                    }
                    sb.setCharAt(i, newc);
                }
                try {
                    // Setting a static final field such as BUNDLE_NAME throws
                    // IllegalAccessException. That field keeps its value and the loop moves on to
                    // the next field.
                    field.set(null, sb.toString());
                } catch (IllegalAccessException ex) {
                    continue;
                }
            } catch (Exception e) {
                // Any other failure ends the loop at once, so fields handled before it stay
                // reversed while later ones keep their loaded text.
                throw new RuntimeException(e);
            }
        }
    }
}
