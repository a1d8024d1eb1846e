/*
 * Hands out a new formatter on every call, so whitespace set with setIgnorable on one formatter
 * never reaches another. The factory itself holds no state. The five keyword-style formats
 * (comment, void, text, item and node) share KeywordSequenceTypeFormat and differ only in the
 * keyword passed in; the others each have their own class.
 */
package com.tibco.xml.schema.xtype.lexical;

/**
 * SmSequenceType format factory that creates the components for creating
 * a string form of a sequence type. The default factory is 
 * immutable.
 * 
 * @see com.tibco.xml.schema.SmSequenceTypeFormat
 */
public class DefaultSmSequenceTypeFormatFactory implements SmSequenceTypeFormatFactory {
	/**
	 * There are no constructor parameters.
	 */
	public DefaultSmSequenceTypeFormatFactory() {
	}

	public SmSequenceTypeChoiceFormat createChoiceFormat() {
		return new ChoiceSequenceTypeFormat();
	}

	public SmSequenceTypeRepeatsFormat createRepeatsFormat() {
		return new RepeatsSequenceTypeFormat();
	}

	public SmSequenceTypeCommentFormat createCommentFormat() {
		// A keyword format writes its keyword followed by an empty pair of parentheses, for
		// example comment().
		return new KeywordSequenceTypeFormat(KeywordSequenceTypeFormat.COMMENT_KEYWORD);
	}

	public SmSequenceTypeVoidFormat createVoidFormat() {
		return new KeywordSequenceTypeFormat(KeywordSequenceTypeFormat.VOID_KEYWORD);
	}

	public SmSequenceTypeTextFormat createTextFormat() {
		return new KeywordSequenceTypeFormat(KeywordSequenceTypeFormat.TEXT_KEYWORD);
	}

	public SmSequenceTypeAnyItemFormat createAnyItemFormat() {
		return new KeywordSequenceTypeFormat(KeywordSequenceTypeFormat.ITEM_KEYWORD);
	}

	public SmSequenceTypeAnyNodeFormat createAnyNodeFormat() {
		return new KeywordSequenceTypeFormat(KeywordSequenceTypeFormat.NODE_KEYWORD);
	}

	public SmSequenceTypeProcessingInstructionFormat createProcessingInstructionFormat() {
		// This is a fresh instance, so changing its literal delimiter through
		// setStringLiteralDelim affects only this formatter.
		return new ProcessingInstructionSequenceTypeFormat();
	}

	public SmSequenceTypeDocumentFormat createDocumentFormat() {
		return new DocumentSequenceTypeFormat();
	}

	public SmSequenceTypeElementFormat createElementFormat() {
		return new ElementSequenceTypeFormat();
	}

	public SmSequenceTypeAttributeFormat createAttributeFormat() {
		return new AttributeSequenceTypeFormat();
	}

	public SmSequenceTypeAtomicFormat createAtomicFormat() {
		return new AtomicSequenceTypeFormat();
	}
}
