/*
 * Supplies a new formatter instance on every call, so a caller can configure one, such as the
 * processing-instruction quote character, without affecting the others. The node, item, text, void
 * and comment kinds all use LiteralTypeFormat and differ only in the keyword passed in.
 */
package com.tibco.xml.schema.format;

public class DefaultSingleFormatFactory implements SingleFormatFactory {
	public AtomicSingleFormat atomicFormat() {
		return new AtomicTypeFormat();
	}

	public AttributeSingleFormat attributeFormat() {
		return new AttributeFormat();
	}

	public ElementSingleFormat elementFormat() {
		return new ElementFormat();
	}

	public SingleFormatConstants sequenceFormat() {
		return new DocumentNodeFormat();
	}

	/**
	 * Returned as a SeparatorFormat so the caller can set the quote character used around target
	 * strings.
	 */
	public SeparatorFormat piFormat() {
		return new ProcessingInstructionFormat();
	}

	public NodeKindFormat nodeFormat() {
		return new LiteralTypeFormat("node");
	}

	public ItemSingleFormat itemFormat() {
		return new LiteralTypeFormat("item");
	}

	public TextSingleFormat textFormat() {
		return new LiteralTypeFormat("text");
	}

	public VoidSingleFormat voidFormat() {
		return new LiteralTypeFormat("void");
	}

	public ItemKindFormat commentFormat() {
		return new LiteralTypeFormat("comment");
	}

	public ValueSingleFormat valueFormat() {
		return new AccountedNodeFormat();
	}

	public ChoiceSingleFormat choiceFormat() {
		return new ChoiceFormat2();
	}

}
