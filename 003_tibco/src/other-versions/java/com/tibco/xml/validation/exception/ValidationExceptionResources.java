/*
 * Holds the message table for the validation errors. Each pattern key maps to a pattern whose
 * numbered placeholders index that exception's argument array, and each fragment key maps to
 * punctuation used by the list formats.
 */
package com.tibco.xml.validation.exception;

import java.util.ListResourceBundle;

public class ValidationExceptionResources extends ListResourceBundle {

	/**
	 * @see java.util.ListResourceBundle#getContents()
	 */
	public Object[][] getContents() {
		// Returns the shared static array itself, so changes made by a caller would affect every
		// later lookup.
		return messageTable;
	}
	
	/**
	 * Each row pairs a key with its text. In exception rows, {n} selects argument n. For example,
	 * a prefix `p` and a value `p:x` give `Prefix "p" of QName "p:x" could not be resolved`. Rows
	 * for patterns without placeholders ignore their arguments. The fragment rows are keyed by the
	 * ValidationException constants, so renaming a constant's value needs no change here. Changing
	 * the text changes every list that uses it: for instance, `; expected "` together with `" or
	 * "` and `"` frames the expected names in UnexpectedElementException.
	 */
	static final Object[][] messageTable = {
	{	"AbstractElementException","#cvc-elt.2 Element \"{0}\" is abstract."},
	{	"AbstractTypeException","type of element \"{0}\" is abstract"},
	{	"DanglingIDReferenceException","#cvc-id.1 undeclared IDREF \"{0}\""},
	{	"DanglingKeyReferenceException"," {0} constraint error: no definition for {1}"},
	{	"DuplicateAttributeException","***Attribute {0} given more than once"},
	{	"DuplicateElementInAllGroupException","Element {0} was given more than once within an ALL group"},
	{	"DuplicateIDException","#cvc-id.2 duplicate ID value \"{0}\""},
	{	"DuplicateKeyFieldException","***Key field given more than once"},
	{	"DuplicateKeyTargetException"," {0} constraint error: duplicate target node for {1}"},
	{	"FixedValueOverriddenException","{0} does not match fixed value {1}"},
	{	"InvalidExplicitTypeException","xsi:type \"{0}\" is not validly derived from the allowed type definition of \"{1}\" (typed as null)"},
	{	"InvalidNilAttributeException","#cvc-elt.3.1 Element \"{0}\" is not nillable."},
	{	"MissingAttributesException","attribute \"{0}\" is required"},
	{	"MissingElementsInAllGroupException","unexpected end of content{0}"},
	{	"MissingKeyFieldException"," {0} constraint error: missing field #{1}"},
	{	"NilTextException","text not allowed in empty content"},
	{	"NoSchemaForNamespaceException","***No schema found for namespace {0}"},
	{	"UnexpectedAttributeException","undeclared attribute: \"{0}\""},
	{	"UnexpectedContentInNilledElementException","elements not allowed in empty content"},
	{	"UnexpectedElementInSimpleValueException","unexpected element \"{0}\" in simple value"},
	{	"UnexpectedElementException","unexpected content \"{0}\"{1}"},
	{	"MissingDeclarationException","no declaration for element \"{0}\""},
	{	"UnexpectedEndException","unexpected end of content{0}"},
	{	"NoRootElementException","No root element"},
	{	"UnexpectedTextException","unexpected text"},		
	{	"UnknownExplicitTypeException","type with local name \"{1}\" does not exist in namespace \"{0}\""},
	{	"ValueParseException","{3}"},
	{	"UnresolvedPrefixException","Prefix \"{0}\" of QName \"{1}\" could not be resolved"},
	{	"GeneralValidationException","{0}"},
	{	"InvalidComponentException","Resolution problem: {0}"},
	{	ValidationException.quoteCloseBracketKey,"\"]"},
	{	ValidationException.closeBracketKey,"]"},
	{	ValidationException.openBracketKey,"["},
	{	ValidationException.openBracketQuoteKey,"[\""},
	{	ValidationException.quoteOrQuoteKey,"\" or \""},
	{	ValidationException.semicolonExpectedSpaceKey,"; expected "},
	{	ValidationException.semicolonExpectedQuoteKey,"; expected \""},
	{	ValidationException.spacedOrKey," or "},
	{	ValidationException.commaKey,","},
	{	ValidationException.commaSpaceKey,", "},
	{	ValidationException.quoteKey,"\""}
	};
}
