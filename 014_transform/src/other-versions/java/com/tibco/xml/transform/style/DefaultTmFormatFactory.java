/*
 * Creates the format object for each node kind that DefaultTmStyle dispatches to, returning a new
 * instance on every call. None of the methods cache anything, so a caller that wants reuse has to
 * keep the result itself, as the style does per node. The implementation classes shown are
 * package-private, so code outside this package can reach them only through this factory. Each
 * format writes its node through an XmlContentHandler and receives the calling style as an
 * argument.
 */
package com.tibco.xml.transform.style;

public class DefaultTmFormatFactory implements TmFormatFactory {
	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#module()
	 */
	@Override
	public TmModuleFormat module() {
		return new ModuleFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#transform()
	 */
	@Override
	public TmTransformFormat transform() {
		// DefaultTmStyle calls setName on the returned object right after this call, so returning
		// a shared instance here would let one name overwrite another.
		return new TransformFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#template()
	 */
	@Override
	public TmTemplateFormat template() {
		return new TemplateFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#forFormat()
	 */
	@Override
	public TmForFormat forFormat() {
		return new ForFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#let()
	 */
	@Override
	public TmLetFormat let() {
		return new LetFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#lre()
	 */
	@Override
	public TmLiteralResultElementFormat lre() {
		// Serves literal result element nodes; the style tests for these before it tests for plain
		// element nodes.
		return new LiteralResultElementFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#message()
	 */
	@Override
	public TmMessageFormat message() {
		return new MessageFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#attribute()
	 */
	@Override
	public TmAttributeFormat attribute() {
		return new AttributeFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#applyTemplates()
	 */
	@Override
	public TmApplyTemplatesFormat applyTemplates() {
		return new ApplyTemplatesFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#text()
	 */
	@Override
	public TmTextFormat text() {
		return new TextFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#callTemplate()
	 */
	@Override
	public TmCallTemplateFormat callTemplate() {
		return new CallTemplateFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#choose()
	 */
	@Override
	public TmChooseFormat choose() {
		return new ChooseFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#comment()
	 */
	@Override
	public TmCommentFormat comment() {
		return new CommentFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#copy()
	 */
	@Override
	public TmCopyFormat copy() {
		return new CopyFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#copyOf()
	 */
	@Override
	public TmCopyOfFormat copyOf() {
		return new CopyOfFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#characters()
	 */
	@Override
	public TmCharactersFormat characters() {
		// Characters nodes are emitted as plain text, not wrapped in an element as the other shown
		// formats do.
		return new CharactersFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#element()
	 */
	@Override
	public TmElementFormat element() {
		return new ElementFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#ifFormat()
	 */
	@Override
	public TmIfFormat ifFormat() {
		return new IfFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#forEach()
	 */
	@Override
	public TmForEachFormat forEach() {
		return new ForEachFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#forEachGroup()
	 */
	@Override
	public TmForEachGroupFormat forEachGroup() {
		return new ForEachGroupFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#number()
	 */
	@Override
	public TmNumberFormat number() {
		return new NumberFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#processingInstruction()
	 */
	@Override
	public TmProcessingInstructionFormat processingInstruction() {
		return new ProcessingInstructionFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#valueOf()
	 */
	@Override
	public TmValueOfFormat valueOf() {
		return new ValueOfFormatImpl();
	}

	/**
	 * @see com.tibco.xml.transform.style.TmFormatFactory#variable()
	 */
	@Override
	public TmVariableFormat variable() {
		// The variable format renders its select through the style rather than serializing the
		// bundle directly.
		return new VariableFormatImpl();
	}
}
