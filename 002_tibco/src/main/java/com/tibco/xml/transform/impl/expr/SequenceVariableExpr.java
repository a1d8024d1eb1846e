/*
 * Binds a variable to the whole sequence produced by a wrapped expression. The value is stored in
 * the context's in-scope variables under this name, and nothing is written to the output handler.
 * Linking is passed straight through to the wrapped expression. The plan output nests the wrapped
 * expression's plan inside an element carrying the variable name.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * An expression that binds the sequence of a wrapped expression to a variable.
 */
final class SequenceVariableExpr extends NamedTypedExpr {

	//------------------------------------------------------------------------
	// Fields

	/** The expression that delivers the value of this variable */
	private final Expr expr;

	//------------------------------------------------------------------------
	// Constructors

	public SequenceVariableExpr(
			ExpandedName name, Expr expr,
			SmSequenceType type,
			XmlLexicalContext lexicalContext) {
		// The name, declared type and lexical context are handled by the superclass; a null
		// expression is rejected with an IllegalArgumentException whose message is the Expr class
		// name.
		super(name, type, lexicalContext);
		if (expr == null) {
			throw new IllegalArgumentException(new NullPointerException(Expr.class.getName()).getMessage());
		}
		this.expr = expr;
	}

	//------------------------------------------------------------------------
	// Expr implementation

	public void link(ExprLinkContext exprLinkContext) {
		this.expr.link(exprLinkContext);
	}

	public void showplan(XmlContentHandler output, ExprPlanFormat planFormat) throws SAXException {
		if (ExprPlanFormat.NATIVE == planFormat) {
			// The plan element is named from the stripped class name, and the wrapped expression's
			// plan is nested inside it after the name attribute.
			final ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			output.startElement(name, null, XSDL.UNTYPED_ANY);
			try {
				output.attribute(XslConstants.ATTR_NAME, getName3(), null);
				this.expr.showplan(output, planFormat);
			} finally {
				// Closing in finally keeps the plan element balanced even when the nested showplan
				// throws.
				output.endElement(name, null, XSDL.UNTYPED_ANY);
			}
		} else {
			// Only the NATIVE plan format is produced; any other format throws, naming the format.
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	/**
	 * Evaluates the wrapped expression into a sequence and binds it to the variable.
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler output) throws ExprException {
		// setLexicalContext returns the previous context, which the finally block restores, so a
		// failing evaluation cannot leave the context pointing at this declaration.
		XmlLexicalContext saveLex = context.setLexicalContext(lexicalContext);
		try {
			// The result is collected completely into an XmlSequence before binding, rather than
			// streamed to the output handler.
			XmlSequence result = ExprSequenceUtil.executeToSequence(this.expr, focus, context);
			context.getInScopeVariables().setVariableValue(this.name, result);
		} finally {
			context.setLexicalContext(saveLex);
		}
	}

}
