/*
 * Standard WriterFactory in which every method builds a new writer object on each call, so two
 * callers never receive the same instance. Several roles map to classes with unrelated names, so
 * check the pairing here rather than guessing it from a name.
 */
package com.tibco.xml.transform.writer;

public class DefaultWriterFactory implements WriterFactory {

	public ChoiceWriter choiceWriter() {
		return new ChoiceElementWriter();
	}

	public NamedNodeWriter namedNodeWriter() {
		return new NamedNodeWriterImpl();
	}

	public NumberWriter numberWriter() {
		return new NumberElementWriter();
	}

	/**
	 * Returns this package's ElementWriter, which writes XslNames.XSL_FOR.
	 */
	public AttributeGroupHandler elementWriter() {
		return new com.tibco.xml.transform.writer.ElementWriter();
	}

	public NullWriter nullWriter() {
		return new NullWriterImpl();
	}

	public NamedTextWriter namedTextWriter() {
		return new NamedTextElementWriter();
	}

	public WrapperWriter wrapperWriter() {
		return new WrapperElementWriter();
	}

	public DeclarationWriter declarationWriter() {
		return new DeclarationElementWriter();
	}

	public ExpressionWriter expressionWriter() {
		return new ExpressionElementWriter();
	}

	public ChildrenWriter childrenWriter() {
		return new ChildrenElementWriter();
	}

	public RootWriter rootWriter() {
		return new RootWriterImpl();
	}

	public EmptyWriter emptyWriter() {
		return new EmptyElementWriter();
	}

	public ContainerWriter listWriter() {
		return new ListElementWriter();
	}

	public SubtreeWriter subtreeWriter() {
		return new SubtreeWriterImpl();
	}

	/**
	 * The text-value role is served by NullElementWriter, which writes XslNames.XSL_COPY_OF.
	 */
	public TextValueWriter textValueWriter() {
		return new NullElementWriter();
	}

	public ReferenceWriter tupleWriter() {
		return new ReferenceWriterImpl();
	}

	public ConditionalWriter conditionalWriter() {
		return new ConditionalWriterImpl();
	}

	public SequenceWriter sequenceWriter() {
		return new SequenceElementWriter();
	}

	public AttributeSetWriter attributeSetWriter() {
		return new AttributeElementWriter();
	}

	public ParamWriter paramWriter() {
		return new ParamElementWriter();
	}

	/**
	 * loopWriter gives ForElementWriter, which writes XslNames.XSL_NUMBER, not XSL_FOR.
	 */
	public LoopWriter loopWriter() {
		return new ForElementWriter();
	}

	public AttributeContainerWriter attributeContainerWriter() {
		return new ContainerElementWriter();
	}

	/**
	 * forEachWriter gives FlagElementWriter, which writes XslNames.XSL_VALUE_OF.
	 */
	public ForEachWriter forEachWriter() {
		return new FlagElementWriter();
	}

	public BlockWriter blockWriter() {
		return new BlockWriterImpl();
	}

}
