package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * Base implementation of NamedExpr holding the name and the lexical context.
 */
abstract class AbstractNamedExpr implements NamedExpr {

	/** Name of the variable */
	protected final ExpandedName name;
	/** Sequence built from the optional flag */
	protected final XmlSequence sequenceType;
	/** Lexical context of declaration */
	protected final XmlLexicalContext lexicalContext;

	/** 
	 * Basic constructor.
	 * @param name <b>Not null</b>.  Name of the variable that will be bound.
	 * @param optional   Selects the initial sequence.
	 * @param lexicalContext  Lexical context of parsing.
	 */
	public AbstractNamedExpr(ExpandedName name, boolean optional, XmlLexicalContext lexicalContext) {
		super();
		if (name == null) {
			// A null name fails fast. The IllegalArgumentException carries the ExpandedName class
			// name as its message.
			throw new IllegalArgumentException(new NullPointerException(ExpandedName.class.getName()).getMessage());
		}
		this.name = name;
		// The initial sequence is fixed here from the optional flag and never changes.
		this.sequenceType = TransformCompiler.emptySequence(optional);
		// The lexical context is not checked and may be null.
		this.lexicalContext = lexicalContext;
	}

	public ExpandedName getName() {
		return this.name;
	}
}
