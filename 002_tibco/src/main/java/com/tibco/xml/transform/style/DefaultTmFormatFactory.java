/*
 * Supplies one formatter per kind of transform model node and returns a fresh instance on every
 * call, holding no state of its own. Callers may therefore configure a returned formatter, as the
 * style does by setting a transform formatter's name, without affecting later ones. DefaultTmStyle
 * reaches these methods through its createFormat dispatch and caches each result per node.
 */
package com.tibco.xml.transform.style;

public class DefaultTmFormatFactory implements TmFormatFactory {

	public TmModuleFormat module() {
		return new ModuleNodeFormatter();
	}

	/**
	 * A new transform formatter per call means a name set on one instance never carries over to
	 * another.
	 */
	public TmTransformFormat transform() {
		return new TransformNodeFormatter();
	}

	public TmTemplateFormat template() {
		return new TemplateNodeFormatter();
	}

	public TmForFormat forFormat() {
		return new ForNodeFormatter();
	}

	public TmLetFormat let() {
		return new LetNodeFormatter();
	}

	public TmLiteralResultElementFormat lre() {
		return new LiteralResultElementFormatter();
	}

	public TmMessageFormat message() {
		return new MessageNodeFormatter();
	}

	public TmAttributeFormat attribute() {
		return new AttributeFormatImpl();
	}

	public TmApplyTemplatesFormat applyTemplates() {
		return new ApplyTemplatesFormatImpl();
	}

	public TmTextFormat text() {
		return new TextNodeFormatter();
	}

	public TmCallTemplateFormat callTemplate() {
		return new CallTemplateFormatImpl();
	}

	public TmChooseFormat choose() {
		return new ChooseFormatImpl();
	}

	public TmCommentFormat comment() {
		return new CommentFormatImpl();
	}

	public TmCopyFormat copy() {
		return new CopyFormatImpl();
	}

	public TmCopyOfFormat copyOf() {
		return new CopyOfFormatImpl();
	}

	public TmCharactersFormat characters() {
		return new CharactersFormatImpl();
	}

	public TmElementFormat element() {
		return new ElementFormatImpl();
	}

	public TmIfFormat ifFormat() {
		return new IfNodeFormatter();
	}

	public TmForEachFormat forEach() {
		return new ForEachNodeFormatter();
	}

	public TmForEachGroupFormat forEachGroup() {
		return new ForEachGroupNodeFormatter();
	}

	public TmNumberFormat number() {
		return new NumberNodeFormatter();
	}

	public TmProcessingInstructionFormat processingInstruction() {
		return new ProcessingInstructionNodeFormatter();
	}

	public TmValueOfFormat valueOf() {
		return new ValueOfNodeFormatter();
	}

	/**
	 * Variables get TmVariableFormatImpl, which writes the name, the select and the template body.
	 */
	public TmVariableFormat variable() {
		return new TmVariableFormatImpl();
	}
}
