/*
 * Holds the localized message and label texts as public static fields that the Eclipse NLS class
 * fills from a properties bundle. Reading any field triggers class initialization, which runs the
 * static block calling NLS.initializeMessages, so normal callers always see the loaded values. A
 * caller gets a text just by reading the field, for example Messages.XPMissingXPath_message, which
 * holds whatever the bundle stores under the key of exactly that name. The fields are grouped by
 * name prefix with blank lines between the groups; grouping and order have no effect on loading.
 */
package com.tibco.xml.xmodel.resources;

import java.lang.reflect.Field;

import org.eclipse.osgi.util.NLS;

/**
 * All the API message translations.
 */
public class Messages extends NLS {
	/**
	 * Base name of the bundle, resolved on the class path as messages.properties, plus locale
	 * variants such as messages_de.properties, in the same package as this class; moving or
	 * renaming that file requires changing this string.
	 */
	private static final String BUNDLE_NAME = "com.tibco.xml.xmodel.resources.messages";//$NON-NLS-1$
	
    /**
     * Each field must stay public, static and non-final and keep exactly the spelling of its key,
     * since NLS matches field names to keys by reflection and assigns the values; a field with no
     * matching key gets a placeholder text naming the missing key instead of a translated message.
     */
    public static String XPUndefinedPrefix_message;
    public static String XPNoMatchingText_message;
    public static String XPCannotResolvePrefix_message;
	public static String XPAlwaysFalse_message;
	public static String XPBooleanOfRequired_message;
	public static String XPIndex1Based_message;
	public static String XPEquivalentToTrue_message;
	public static String XPInvalidComparison_message;
	public static String XPInvalidComparisonMultiple_message;
	public static String XPMoreThanExpected_message;
	public static String XPInvalidConversion_message;
	public static String XPNoSuchFunction_message;
	public static String XPExpectedToken_message;
	public static String XPExpectedNArguments_message;
	public static String XPExpectedArgument_message;
	public static String XPExpectedOneArgument_message;
	public static String XPExpectedAOrBArguments_message;
	public static String XPExpectedAtLeastNArguments_message;
	public static String XPUnexpectedToken_message;
	public static String XPUnexpectedEndOfXPath_message;
	public static String XPMissingXPath_message;
    public static String XPVariableNotDefined_message;
    public static String XPRepeatingInNonRepeating_message;
    public static String XPathErrorLocation_message;    
	public static String XPStepExprElementNotNillable_message;
	public static String UnresolvedReference_message;
	public static String XPExpectedVariableName_message;
	public static String XPMarkerMustBeFilled_message;
	/**
	 * No _message suffix; the bundle key must omit it too, because the suffix is only part of the
	 * name and NLS matches the whole name.
	 */
	public static String ExtraParamError;
	
	
    public static String SEStylesheetNotHere_message;
    public static String SESortStatementFirst_message;
    public static String SEThisStatementNotHere_message;
    public static String SEOtherwiseLocation_message;
    public static String SEWhenStatementLocation_message;
    public static String SEParamStatementLocation_message;
    public static String SEBadVariableName_message;
    public static String SENoStatementsHere_message;
    public static String SEOnlyWhenAndOtherwise_message;
    public static String SEOnlyOneOtherwise_message;
    public static String SEWhenAfterOtherwise_message;
    public static String SEParameterAlreadyDefined_message;
    public static String SEVariableAlreadyDefined_message;
    public static String SEUnrecognizedStatement_message;

	public static String XPExceedsMaxOccurrence_message;

    public static String LexerExpectedAxis_message;
    /**
     * Ends in _messages, plural, unlike its neighbours; the bundle key must use the same plural
     * form, or this field receives the missing-key placeholder.
     */
    public static String LexerExpectedOperator_messages;
    public static String LexerInvalidNumber_message;
    public static String LexerInvalidVariableName_message;
    public static String LexerMissingEqual_message;
    public static String LexerUnexpected_message;
    public static String LexerUnrecognizedToken_message;
    public static String LexerUnterminatedComment_message;
    public static String LexerUnterminatedLiteral_message;

	public static String EESourceAliasNotDefined_message;
	public static String EETargetAliasNotDefined_message;
	public static String EETypeIsAbstract_message;
	public static String EEElementIsAbstract_message;
	public static String EENoSuchType_message;
	public static String EECopyOfIncompatible_message;
	public static String EENotASubtype_message;
	public static String EENoChildren_message;
	public static String EECannotLoadSchema_message;
	public static String EECoercionCantFindType_message;
	public static String EECoercionCantFindSub_message;
	public static String EECoercionMustBeChoice_message;
	public static String EECoercionNotValidTypeSub_message;
	public static String EECoercionNotValidSub_message;
	public static String EECoercionNotValidMatch_message;
	public static String EECoercionOrphan_message;
	public static String EECoercionErrorWrapper_message;

	public static String EESourceTargetName_message;
	public static String EESourceTargetType_message;
	public static String EESourceTargetNamespace_message;
	public static String EEConceptNotApplicable_message;
	public static String EESourceAliasOutOfSync_message;
	public static String EETargetAliasOutOfSync_message;
	public static String EEErrorInAliasMapping_message;

	
	public static String SchemaHasError_message;

    public static String OCUnexpectedNamespace_message;
    public static String OCMultipleSchemasWithNamespace_message;
    public static String OCNoSuchElementInSchema_message;
    public static String OCCannotLoadTheSchema_message;
    public static String OCUnexpectedTextOutput_message;
    public static String OCUnexpectedOutput_message;
    public static String OCUnexpectedOutputOccurrence_message;
    public static String OCNoSuchElementInContext_message;


	public static String BFUnexpectedOutputChangeNS_message;
    public static String BFUnexpectedOutputMoveTo_message;
    public static String BFUnexpectedOutputMoveBefore_message;
    public static String BFUnexpectedOutputRenameTo_message;
    public static String BFRequiredElement_message;
    public static String BFAddOtherwiseForRequiredTerm_message;
    public static String BFMissingHintBefore_message;
    public static String BFMissingHintAtEnd_message;
    public static String BFRequiredValue_message;

    public static String CENotAllComponentsComplete_message;
    public static String CEComponentInsideContainErrors_message;
    public static String CEComponentsContainErrors_message;
    public static String CEGeneratedOutputNotValid_message;
    public static String CEGeneratedOutputIncomplete_message;

    public static String PingErrorInAliasMapping_message;
    public static String PingSourceAliasMappingNotDefined_message;


	public static String XFConvertToBoolean_message;
	public static String XFInvalidConversionAtomic_message;
	public static String XFNoMatchingName_message;
	public static String XFUnneededConstructorFunction_message;
    public static String XFUntypedInputMode_message;

	
    public static String DefaultCustomFunctionCategory_message;
    public static String DefaultCustomFunctionCategoryHelpText_message;
    public static String DefaultCustomFunctionHelpText_message;

	public static String XPNoFunctionsInNamespace_message;

	public static String XPNullContent_message;

	public static String XPExpectedMoreThanOne_message;
    /**
     * Fields ending in _label are looked up exactly like the _message ones; the suffix carries no
     * meaning for NLS.
     */
    public static String MiscDocument_label;

	public static String AnyAttribute_label;
	public static String AnyElement_label;
	
	public static String OptimizePredicate_message;
	public static String EFSimplifyToNil_message;
	public static String EFNotAllowedNil_message;
	public static String EFNoExpressionExpected_message;
	/**
	 * No suffix, like ExtraParamError; its key is the bare name.
	 */
	public static String EFXsltOutOfSync;
	public static String EFGroupByFirstChild_message;
	public static String EFGroupByRequired_message;
	public static String EFGroupByOnlyOne_message;
	
	public static String StmtIf_label;
	public static String StmtStylesheet_label;
	public static String StmtTemplate_label;
	public static String StmtSort_label;
	public static String StmtParam_label;
	public static String StmtLiteralElement_label;
	public static String StmtLiteralAttribute_label;
	public static String StmtXslAttribute_label;
	public static String StmtText_label;
	public static String StmtComment_label;
	public static String StmtXslComment_label;
	public static String StmtChoose_label;
	public static String StmtOtherwise_label;
	public static String StmtWhen_label;
	public static String StmtCopy_label;
	/**
	 * Written with a capital L in _Label; keys are case-sensitive, so the bundle entry must match
	 * this casing rather than the _label used by the other Stmt fields.
	 */
	public static String StmtCopyOf_Label;
	public static String StmtCopyContentsOf_label;
	public static String StmtXslElement_label;
	public static String StmtForEach_label;
	public static String StmtForEachGroup_label;
	public static String StmtVariable_label;
	public static String StmtValueOf_label;
	public static String StmtConcept_label;
	public static String StmtGroupBy_label;
	public static String StmtHint_label;
	public static String StmtGeneratePi_label;
	public static String StmtUnknown_label;

	public static String PossibleInvalidElementFromUncoercedAnyElement_message;

	/**
	 * The key is the literal text XPATH_200001; the digits are part of the name and must be
	 * matched exactly.
	 */
	public static String XPATH_200001;

	/**
	 * No suffix either; it is looked up under its bare name like every other field.
	 */
	public static String UnSyncRuntimeBindingError;

	static {
	// initialize resource bundle
		NLS.initializeMessages(
		  BUNDLE_NAME, Messages.class);
	}
	
	/**
	 * Reverses every declared string field of the given class,
	 * swapping opening and closing braces along the way.
	 */
	@SuppressWarnings("unused")
	private static void reverseBraces(Class<Object> resourceBundle) {
		final Field[] fields = resourceBundle.getDeclaredFields();
		for ( final Field field : fields ) {
			try {
				final String value = (String)field.get(null);
				final int len = value.length();
				final StringBuffer sb = new StringBuffer(value);
				for ( int i = 0 ; i < len ; i++ ) {
					final char c = value.charAt(len-i-1);
					final char newchar;
					if ( c == '{' ) {
						newchar = '}';
					} else if ( c == '}' ) {
						newchar = '{';
					} else {
						newchar = c;
					}
					sb.setCharAt(i, newchar);
				}
				try {
					field.set(null, sb.toString());
				} catch (IllegalAccessException e) {
					// ignore
				}
			} catch ( Exception e ) {
				throw new RuntimeException(e);
			}
		}
	}
}
