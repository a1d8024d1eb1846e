package com.tibco.xml.schema.xtype.lexical;

/**
 * Sequence type format factory contract that creates the components for creating
 * a string form of a sequence type. One example of such a factory is the
 * DefaultSmSequenceTypeFormatFactory, which is by default immutable.
 * 
 * @see com.tibco.xml.schema.SmSequenceTypeFormat
 * @see com.tibco.xml.schema.xtype.lexical.DefaultSmSequenceTypeFormatFactory
 */
public interface SmSequenceTypeFormatFactory {

	/**
	 * Create choice format.
	 * @return choice format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeChoice
	 */
	public SmSequenceTypeChoiceFormat createChoiceFormat();

	/**
	 * Create repeats format.
	 * @return repeats format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeRepeats
	 */
	public SmSequenceTypeRepeatsFormat createRepeatsFormat();

	/**
	 * Create comment format.
	 * @return comment format
	 */
	public SmSequenceTypeCommentFormat createCommentFormat();

	/**
	 * Create void format.
	 * @return void format
	 */
	public SmSequenceTypeVoidFormat createVoidFormat();

	/**
	 * Create text format.
	 * @return text format
	 */
	public SmSequenceTypeTextFormat createTextFormat();

	/**
	 * Create any item format.
	 * @return any item format
	 */
	public SmSequenceTypeAnyItemFormat createAnyItemFormat();

	/**
	 * Create any node format.
	 * @return any node format
	 */
	public SmSequenceTypeAnyNodeFormat createAnyNodeFormat();

	/**
	 * Create processing instruction format.
	 * @return processing instruction format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeProcessingInstruction
	 */
	public SmSequenceTypeProcessingInstructionFormat createProcessingInstructionFormat();

	/**
	 * Create document format.
	 * @return document format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeDocument
	 */
	public SmSequenceTypeDocumentFormat createDocumentFormat();

	/**
	 * Create element format.
	 * @return element format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeElement
	 */
	public SmSequenceTypeElementFormat createElementFormat();

	/**
	 * Create attribute format.
	 * @return attribute format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeAttribute
	 */
	public SmSequenceTypeAttributeFormat createAttributeFormat();

	/**
	 * Create atomic format.
	 * @return atomic format
	 * @see com.tibco.xml.schema.xtype.SmSequenceTypeAtomic
	 */
	public SmSequenceTypeAtomicFormat createAtomicFormat();
}
