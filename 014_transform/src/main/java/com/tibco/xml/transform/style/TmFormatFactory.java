package com.tibco.xml.transform.style;

/**
 * One factory method per model node kind; DefaultTmStyle calls exactly one of them per node type.
 * Each returned format casts its node to the matching model type, so it must only be given nodes
 * of that kind.
 */
public interface TmFormatFactory {
	/**
	 * 
	 * @return TmModuleFormat
	 */
	TmModuleFormat module();

	/**
	 * 
	 * @return TmTransformFormat
	 */
	TmTransformFormat transform();

	/**
	 * 
	 * @return TmTemplateFormat
	 */
	TmTemplateFormat template();

	/**
	 * 
	 * @return TmForFormat
	 */
	TmForFormat forFormat();

	/**
	 * 
	 * @return TmLetFormat
	 */
	TmLetFormat let();

	/**
	 * 
	 * @return TmLiteralResultElementFormat
	 */
	TmLiteralResultElementFormat lre();

	/**
	 * 
	 * @return TmMessageFormat
	 */
	TmMessageFormat message();

	/**
	 * 
	 * @return TmAttributeFormat
	 */
	TmAttributeFormat attribute();

	/**
	 * 
	 * @return TmApplyTemplatesFormat
	 */
	TmApplyTemplatesFormat applyTemplates();

	/**
	 * 
	 * @return TmTextFormat
	 */
	TmTextFormat text();

	/**
	 * 
	 * @return TmCallTemplateFormat
	 */
	TmCallTemplateFormat callTemplate();

	/**
	 * 
	 * @return TmChooseFormat
	 */
	TmChooseFormat choose();

	/**
	 * 
	 * @return TmCommentFormat
	 */
	TmCommentFormat comment();

	/**
	 * 
	 * @return TmCopyFormat
	 */
	TmCopyFormat copy();

	/**
	 * 
	 * @return TmCopyOfFormat
	 */
	TmCopyOfFormat copyOf();

	/**
	 * 
	 * @return TmCharactersFormat
	 */
	TmCharactersFormat characters();

	/**
	 * 
	 * @return TmElementFormat
	 */
	TmElementFormat element();

	/**
	 * 
	 * @return TmIfFormat
	 */
	TmIfFormat ifFormat();

	/**
	 * 
	 * @return TmForEachFormat
	 */
	TmForEachFormat forEach();

	/**
	 * 
	 * @return TmForEachGroupFormat
	 */
	TmForEachGroupFormat forEachGroup();

	/**
	 * 
	 * @return TmNumberFormat
	 */
	TmNumberFormat number();

	/**
	 * 
	 * @return TmProcessingInstructionFormat
	 */
	TmProcessingInstructionFormat processingInstruction();

	/**
	 * 
	 * @return TmValueOfFormat
	 */
	TmValueOfFormat valueOf();

	/**
	 * 
	 * @return TmVariableFormat
	 */
	TmVariableFormat variable();
}
