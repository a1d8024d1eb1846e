/*
 * Expression that evaluates a bound expression under its own lexical context and stores the
 * resulting sequence as its variable's value in the context's in-scope variables; it writes
 * nothing to the result handler. showplan supports only the native query language. It emits an
 * element named after the class name with qualifiers stripped, with the variable name as an
 * attribute and the bound expression's plan nested inside.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

final class LetExpr extends BindingBase {

	private final Expr boundExpr;

	public void link(FunctionCallFactory factory) {
		boundExpr.link(factory);
	}

	public void showplan(XmlContentHandler handler, QueryLanguage lang) throws SAXException {
		if (QueryLanguage.NATIVE == lang) {
			ExpandedName element = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			handler.startElement(element, null, XSDL.UNTYPED_ANY);
			try {
				handler.attribute(XslNames.NO_NS_NAME, getName9(), null);
				boundExpr.showplan(handler, lang);
			} finally {
				// The end tag is written in finally, so the element stays balanced even if the
				// nested showplan throws.
				handler.endElement(element, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(lang.toString());
		}
	}

	public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws ExprException {
		XmlLexicalContext lastContext = context.setLexicalContext(lexicalContext);
		try {
			XmlSequence seq = SequenceUtil.evaluate(boundExpr, focus, context);
			// The lexical context is restored only after the variable is set, so evaluation and
			// assignment both run under this node's context.
			context.getInScopeVariables().setVariableValue(variableName, seq);
		} finally {
			context.setLexicalContext(lastContext);
		}
	}

	public LetExpr(ExpandedName name, Expr boundExpr, SmSequenceType type, XmlLexicalContext lexicalContext) {
		super(name, type, lexicalContext);
		// A null bound expression is rejected at construction, so link, showplan and execute can
		// use it without checks.
		if (boundExpr == null) throw new IllegalArgumentException(new NullPointerException(Expr.class.getName()).getMessage());
		this.boundExpr = boundExpr;
	}

}
