/*
 * Resolves a variable by its expanded name in the context's in-scope variables at every
 * evaluation, with no caching. execute returns the found sequence. effectiveBooleanValue passes it
 * to BooleanFn.evaluate, and stringValue passes it to StringFn.evaluate with the context's load
 * config. Each of these three throws ExprException naming the variable when the lookup returns
 * null. link does nothing, so an unknown name is detected only at evaluation.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.impl.BooleanFn;
import com.tibco.xml.xquery.impl.StringFn;

import org.xml.sax.SAXException;

/**
 * The variable reference expression evaluates to the variable value.
 */
 class VariableRefExpr extends XmlSequencePullExpr {
	/**
	 * The only state; evaluation looks it up in the context each time.
	 */
	private final ExpandedName variableName;

	public VariableRefExpr(ExpandedName newVariableName) {
		variableName = newVariableName;
	}

	/**
	 * Exposes the name so other code can see which variable this expression reads.
	 */
	public ExpandedName getVariableName() {
		return variableName;
	}

	@Override
	public void link(ExprLinkContext linkContext) {
		// No-op
	}

	@Override
	public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat) throws SAXException {
		if (ExprPlanFormat.NATIVE == planFormat) {

			// Use our class name as the node name in the plan output.
			final ExpandedName elementName = ExpandedName
					.makeName(StripQualifiers.strip(getClass().getName()));

			ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
			try {
				// The plan element's text is the variable's expanded name.
				ch.text(variableName, false);
			} finally {
				ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		// The lookup is repeated on every call, so the result follows whatever the context holds
		// now.
		final XmlSequence variable = context.getInScopeVariables()
				.getVariableValue(variableName);

		// A null lookup result means the name is not in scope; the error message quotes the name.
		if (variable == null) {
			throw new ExprException("variable reference with expanded-QName '"
					+ variableName + "' is not in scope.");
		}

		return variable;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		// Always false; the variable is not evaluated here.
		return false;
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		final XmlSequence variable = context.getInScopeVariables()
				.getVariableValue(variableName);

		if (variable != null) {
			// The effective boolean value is computed from the whole sequence bound to the
			// variable.
			return BooleanFn.evaluate(variable);
		}
		throw new ExprException("variable reference with expanded-QName '"
				+ variableName + "' is not in scope.");
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		final XmlSequence variable = context.getInScopeVariables()
				.getVariableValue(variableName);

		if (variable != null) {
			// The string value is computed from the whole bound sequence by StringFn, which is
			// given the load config and the context.
			return StringFn.evaluate(variable, true,
					context.getLoadConfig(), context);
		}
		throw new ExprException("variable reference with expanded-QName '"
				+ variableName + "' is not in scope.");
	}
}
