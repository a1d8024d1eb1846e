/*
 * Supplies the format for each kind of sequence type, returning a new instance on every call. Each
 * format keeps its own ignorable strings, and the processing-instruction format keeps its own
 * delimiter, so settings applied to one returned format do not reach formats from other calls. The
 * five keyword kinds share one class and differ only in the keyword constant passed to its
 * constructor.
 */
package com.tibco.xml.schema.xtype.lexical;

public class DefaultSmSequenceTypeFormatFactory implements SmSequenceTypeFormatFactory {
	public SmSequenceTypeChoiceFormat createChoiceFormat() {
		return new ChoiceTypeFormat();
	}

	public SmSequenceTypeRepeatsFormat createRepeatsFormat() {
		return new RepeatsTypeFormat();
	}

	public SmSequenceTypeCommentFormat createCommentFormat() {
		return new KeywordTypeFormat(KeywordTypeFormat.COMMENT);
	}

	public SmSequenceTypeVoidFormat createVoidFormat() {
		return new KeywordTypeFormat(KeywordTypeFormat.VOID);
	}

	public SmSequenceTypeTextFormat createTextFormat() {
		return new KeywordTypeFormat(KeywordTypeFormat.TEXT);
	}

	public SmSequenceTypeAnyItemFormat createAnyItemFormat() {
		return new KeywordTypeFormat(KeywordTypeFormat.ITEM);
	}

	public SmSequenceTypeAnyNodeFormat createAnyNodeFormat() {
		return new KeywordTypeFormat(KeywordTypeFormat.NODE);
	}

	public SmSequenceTypeProcessingInstructionFormat createProcessingInstructionFormat() {
		return new ProcessingInstructionTypeFormat();
	}

	public SmSequenceTypeDocumentFormat createDocumentFormat() {
		return new DocumentTypeFormat();
	}

	public SmSequenceTypeElementFormat createElementFormat() {
		return new ElementTypeFormat();
	}

	public SmSequenceTypeAttributeFormat createAttributeFormat() {
		return new AttributeTypeFormat();
	}

	public SmSequenceTypeAtomicFormat createAtomicFormat() {
		return new AtomicTypeFormat();
	}

}
