/*
 * Binds a literal sequence to a variable when executed. The name, declared sequence type and
 * lexical context are passed to BindingBase. Execution stores the fixed value under variableName
 * in the context's in-scope variables. Linking does nothing, and the plan is an element carrying
 * the variable's name.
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
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

import org.xml.sax.SAXException;

final class VariableBindingExpr extends BindingBase
{
	/**
	 * The literal value bound to the variable
	 */
	private final XmlSequence value;

	/**
	 * The value is a ready-made sequence with no sub-expression, so there is nothing to resolve.
	 */
	public void link(FunctionCallFactory fcf)
	{
		// nothing to link
	}

	public void showplan(XmlContentHandler ch, QueryLanguage ql) throws SAXException
	{
		if (QueryLanguage.NATIVE == ql)
		{
			ExpandedName en = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
			ch.startElement(en, null, XSDL.UNTYPED_ANY);
			try
			{
				// Writes the bound variable's name from getNameString as the element's name
				// attribute; the element is closed in finally even if this write throws.
				ch.attribute(XslNames.NAME_ATTRIBUTE, getNameString(), null);
			}
			finally
			{
				ch.endElement(en, null, XSDL.UNTYPED_ANY);
			}
		}
		else
		{
			// Only the native plan format is supported.
			throw new UnsupportedOperationException(ql.toString());
		}
	}

	/**
	 * Establishes a variable binding in the execution context
	 */
	public void execute(ExprFocus focus, ExprContext st, XmlSequenceHandler ch)
	{
		// Each execution sets the same sequence object again, replacing whatever value the
		// variable held in the current in-scope variables.
		st.getInScopeVariables().setVariableValue(this.variableName, value);
	}

	public VariableBindingExpr(ExpandedName name, SmSequenceType smt, XmlSequence value, XmlLexicalContext xmllc)
	{
		// BindingBase receives the name, type and lexical context; only the value is kept here.
		super(name, smt, xmllc);
		this.value = value;
	}
}
