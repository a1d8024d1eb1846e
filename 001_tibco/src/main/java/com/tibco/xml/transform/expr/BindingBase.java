package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmSequenceType;

/**
 * Base for the expressions that bind a value to a variable name in the in-scope variables. It
 * holds the variable name, its declared type and the lexical context the value is evaluated in.
 */
abstract class BindingBase implements TypedNamedExpr {

	protected final ExpandedName variableName;

	protected final SmSequenceType type;

	protected final XmlLexicalContext lexicalContext;

	protected BindingBase(ExpandedName name, SmSequenceType type, XmlLexicalContext lexicalContext) {
		if (name == null) throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
		this.variableName = name;
		this.type = type;
		this.lexicalContext = lexicalContext;
	}

	/**
	 * The variable name as written in a show-plan.
	 */
	public String getNameString() {
		return variableName.toString();
	}
}
