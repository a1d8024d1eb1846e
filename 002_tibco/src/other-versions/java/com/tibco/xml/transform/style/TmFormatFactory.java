/*
 * Factory contract with one method per model node kind, each returning that kind's formatter
 * interface; the style's createFormat calls at most one per uncached node. Adding a node kind
 * means a method here, an implementation in the default factory, and a branch in createFormat.
 */
package com.tibco.xml.transform.style;

public interface TmFormatFactory {

	public TmModuleFormat module();

	public TmTransformFormat transform();

	public TmTemplateFormat template();

	public TmForFormat forFormat();

	public TmLetFormat let();

	public TmLiteralResultElementFormat lre();

	public TmMessageFormat message();

	public TmAttributeFormat attribute();

	public TmApplyTemplatesFormat applyTemplates();

	public TmTextFormat text();

	public TmCallTemplateFormat callTemplate();

	public TmChooseFormat choose();

	public TmCommentFormat comment();

	public TmCopyFormat copy();

	public TmCopyOfFormat copyOf();

	public TmCharactersFormat characters();

	public TmElementFormat element();

	public TmIfFormat ifFormat();

	public TmForEachFormat forEach();

	public TmForEachGroupFormat forEachGroup();

	public TmNumberFormat number();

	public TmProcessingInstructionFormat processingInstruction();

	public TmValueOfFormat valueOf();

	public TmVariableFormat variable();

}
