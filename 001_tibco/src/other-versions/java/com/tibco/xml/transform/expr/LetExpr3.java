/*
 * Evaluates an in-expression, binds its value to a named variable in a new variable-stack frame,
 * and streams the return expression's output while that binding is visible. When a sequence type
 * is supplied, a validator is built once in the constructor. Outside legacy mode, the
 * in-expression's output is then passed through that validator into a freshly built sequence
 * before binding. link and showplan forward to the two child expressions, and showplan wraps them
 * in "in" and "return" elements under an element named after the class.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.validation.SequenceValidationException;
import com.tibco.xml.validation.SequenceValidator;
import com.tibco.xml.validation.SequenceValidatorFactoryProvider;
import com.tibco.xml.validation.ValidationSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

/**
 * Class <code>LetExpr3</code> binds the value of the in-expression to a
 * variable while the return expression is executed.
 * <p>When a sequence type is given, the value is validated against it.
 */
class LetExpr3 extends BufferingExpr {

	private final ExpandedName variableName;
	private final Expr inExpr;
	private final Expr returnExpr;
	private final SmSequenceType sequenceType;
	/**
	 * Non-null only when a sequenceType was given; it is created once and opened again on each
	 * execute.
	 */
	private final SequenceValidator validator;

	/**
	 * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.FunctionCallFactory)
	 */
	public void link(FunctionCallFactory functionCallFactory) {
		inExpr.link(functionCallFactory);
		returnExpr.link(functionCallFactory);
	}

	public void showplan(XmlContentHandler output, QueryLanguage language)
			throws SAXException {
		if (QueryLanguage.NATIVE == language) {
			// mimic as an element
			final ExpandedName fragmentName = ExpandedName.makeName(
					StripQualifiers.strip(getClass().getName()));
			output.startElement(fragmentName, null, XSDL.UNTYPED_ANY);
			try {
				if (variableName != null) {
					output.attribute(XslNames.NO_NS_NAME, variableName, null);
				}
				if (inExpr != null) {
					// mimic as an element
					final ExpandedName inName = ExpandedName.makeName("in");
					output.startElement(inName, null, XSDL.UNTYPED_ANY);
					try {
						inExpr.showplan(output, language);
					} finally {
						output.endElement(inName, null, XSDL.UNTYPED_ANY);
					}
				}
				if (returnExpr != null) {
					// mimic as an element
					final ExpandedName returnName = ExpandedName.makeName("return");
					output.startElement(returnName, null, XSDL.UNTYPED_ANY);
					try {
						returnExpr.showplan(output, language);
					} finally {
						output.endElement(returnName, null, XSDL.UNTYPED_ANY);
					}
				}
			} finally {
				output.endElement(fragmentName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(language.toString());
		}
	}

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler output) throws ExprException, SAXException {

		XmlSequence value;
		// Legacy mode evaluates without any type validation, even when a sequence type was
		// supplied.
		if (context.isLegacyMode()) {
			value = SequenceUtil.evaluate(inExpr, focus, context);
		} else if (sequenceType != null) {
			// When validator is null, this unvalidated result is the bound value; otherwise the
			// value is replaced below.
			value = inExpr.execute(focus, context);
			if (validator != null) {
				try {
					// Each call opens a new validation handler whose output is collected by a
					// sequence builder, so the bound value is the validated output of a second run
					// of inExpr.
					final ValidationSequence handler = validator.open();

					final XmlSequenceBuilder seqBuilder = context
							.getSequenceBuilderFactory().newSequenceBuilder();
					handler.setHandler(seqBuilder.getSequenceHandler());

					inExpr.execute(focus, context, handler);

					value = seqBuilder.getSequence();
				} catch (final SequenceValidationException e) {
					// Validation failures reach the caller as an ExprException wrapping the
					// validation exception.
					throw new ExprException(e);
				}
			}
		} else {
			value = SequenceUtil.evaluate(inExpr, focus, context);
		}
		// The frame is popped in finally, so the binding never outlives this let, even if
		// returnExpr throws.
		context.pushVariableStack();
		try {
			context.getInScopeVariables().setVariableValue(variableName, value);
			returnExpr.execute(focus, context, output);
		} finally {
			context.popVariableStack();
		}
	}

	/**
	 * Constructor.
	 * @param name the name of the variable
	 * @param inExpr the expression whose value is bound to the variable
	 * @param returnExpr the expression executed with the variable in scope
	 * @param sequenceType the optional type the value is validated against
	 */
	public LetExpr3(ExpandedName name, Expr inExpr, Expr returnExpr, SmSequenceType sequenceType) {
		// The name and both expressions are required; sequenceType may be null, in which case no
		// validator is created.
		if (name == null) throw new IllegalArgumentException("name");
		if (inExpr == null) throw new IllegalArgumentException("inExpr");
		if (returnExpr == null) throw new IllegalArgumentException("returnExpr");

		this.variableName = name;
		this.inExpr = inExpr;
		this.returnExpr = returnExpr;
		this.sequenceType = sequenceType;

		this.validator = (sequenceType != null) ?
				SequenceValidatorFactoryProvider.createFactory().createValidator(sequenceType) : null;
	}

}
