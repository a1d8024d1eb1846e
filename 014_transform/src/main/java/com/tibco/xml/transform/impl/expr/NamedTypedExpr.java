/*
 * This base stores a name, a declared sequence type and a lexical context, and exposes the first
 * two through the TypedNamedExpr accessors. None of the values are checked for null. Execution is
 * left to subclasses.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.schema.SmSequenceType;

abstract class NamedTypedExpr extends BufferedSequenceExpr implements TypedNamedExpr {
	final protected ExpandedName name;
	final protected SmSequenceType sequenceType;
	final protected XmlLexicalContext lexicalContext;
	
	public NamedTypedExpr(ExpandedName name, SmSequenceType sequenceType, XmlLexicalContext lexicalContext) {
		super();
		this.name = name;
		this.sequenceType = sequenceType;
		this.lexicalContext = lexicalContext;
	}

	/**
	 * The name is returned as it was stored. The method is final, so subclasses cannot change what
	 * it reports.
	 */
	public final ExpandedName getName3() {
		return name;
	}
	
	public final SmSequenceType getSequenceType() {
		return sequenceType;
	}
	
}
