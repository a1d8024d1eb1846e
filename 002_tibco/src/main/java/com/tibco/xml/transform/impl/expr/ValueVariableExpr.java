/*
 * Binds a variable to the value returned by a wrapped expression's two-argument execute, rather
 * than to a collected sequence. The value is stored under this name in the context's in-scope
 * variables, and the output handler receives nothing. Linking is delegated to the wrapped
 * expression. The plan output is an element named after this class that contains only the wrapped
 * expression's plan.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * An expression that binds the value of a wrapped expression to a variable.
 */
final class ValueVariableExpr extends NamedTypedExpr {

	//------------------------------------------------------------------------
	// Fields

	/** The expression that delivers the value of this variable */
	private final Expr expr;

	//------------------------------------------------------------------------
	// Constructors

	public ValueVariableExpr(
			ExpandedName name, Expr expr,
			SmSequenceType type,
			XmlLexicalContext lexicalContext) {
		// The superclass takes the name, declared type and lexical context; a null expression
		// raises an IllegalArgumentException carrying the Expr class name.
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
			final ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			output.startElement(name, null, XSDL.UNTYPED_ANY);
			// Unlike the sequence variant, no name attribute is written, so the plan element holds
			// only the wrapped plan; endElement in finally keeps it balanced if that plan throws.
			try {
				this.expr.showplan(output, planFormat);
			} finally {
				output.endElement(name, null, XSDL.UNTYPED_ANY);
			}
		} else {
			// Any format other than NATIVE throws UnsupportedOperationException with the format's
			// text.
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	/**
	 * Executes the wrapped expression and binds its value to the variable.
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler output) throws ExprException {
		// The declaration's lexical context is installed for the evaluation, and the returned
		// previous one is restored in finally even when execution throws.
		XmlLexicalContext saveLex = context.setLexicalContext(lexicalContext);
		try {
			context.getInScopeVariables().setVariableValue(this.name, this.expr.execute(focus, context));
		} finally {
			context.setLexicalContext(saveLex);
		}
	}

}
