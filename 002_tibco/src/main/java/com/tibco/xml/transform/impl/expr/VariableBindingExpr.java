/*
 * Handles a variable whose value is fixed when the expression is built. execute stores that
 * sequence under the variable name in the context's in-scope variables, and showplan describes it
 * by name. link has nothing to resolve, since no expression is held.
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
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Binds a fixed sequence (a variable with neither select nor content) to the variable name when
 * executed. Nothing is written to the output handler.
 */
final class VariableBindingExpr extends NamedTypedExpr {

	/**
	 * Stored as given and bound on every execution; all runs share this same sequence object.
	 */
	private final XmlSequence value;

	public VariableBindingExpr(ExpandedName name, SmSequenceType type, XmlSequence value,
			XmlLexicalContext lexicalContext) {
		super(name, type, lexicalContext);
		this.value = value;
	}

	public void link(ExprLinkContext context) {
		// nothing to link
	}

	/**
	 * Emits one element named after the class's unqualified name that carries the variable name as
	 * an attribute; endElement in finally keeps the element balanced if writing the attribute
	 * throws.
	 */
	public void showplan(XmlContentHandler output, ExprPlanFormat planFormat) throws SAXException {
		if (ExprPlanFormat.NATIVE == planFormat) {
			final ExpandedName en = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			output.startElement(en, null, XSDL.UNTYPED_ANY);
			try {
				output.attribute(XslConstants.ATTR_NAME, this.name, null);
			} finally {
				output.endElement(en, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	/**
	 * Focus and output are ignored; each execution sets the binding again to the same value.
	 */
	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler output) {
		context.getInScopeVariables().setVariableValue(this.name, value);
	}
}
