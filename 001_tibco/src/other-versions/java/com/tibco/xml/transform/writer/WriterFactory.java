/*
 * Declares one accessor per writer role, each returning a NodeWriter subtype. DefaultWriterFactory
 * implements it by creating a new writer on each call.
 */
package com.tibco.xml.transform.writer;

public interface WriterFactory {

	ChoiceWriter choiceWriter();

	NamedNodeWriter namedNodeWriter();

	NumberWriter numberWriter();

	AttributeGroupHandler elementWriter();

	NullWriter nullWriter();

	NamedTextWriter namedTextWriter();

	WrapperWriter wrapperWriter();

	DeclarationWriter declarationWriter();

	ExpressionWriter expressionWriter();

	ChildrenWriter childrenWriter();

	RootWriter rootWriter();

	EmptyWriter emptyWriter();

	/**
	 * The list role is typed as ContainerWriter rather than as a list-specific interface.
	 */
	ContainerWriter listWriter();

	SubtreeWriter subtreeWriter();

	TextValueWriter textValueWriter();

	/**
	 * The tuple role is typed as ReferenceWriter.
	 */
	ReferenceWriter tupleWriter();

	ConditionalWriter conditionalWriter();

	SequenceWriter sequenceWriter();

	AttributeSetWriter attributeSetWriter();

	ParamWriter paramWriter();

	LoopWriter loopWriter();

	AttributeContainerWriter attributeContainerWriter();

	ForEachWriter forEachWriter();

	BlockWriter blockWriter();
	
}
