/*
 * Declares one method per sequence-type kind. Callers obtain a formatter by kind through it, and
 * DefaultSingleFormatFactory answers each call with a new instance.
 */
package com.tibco.xml.schema.format;

public interface SingleFormatFactory {
	public ElementSingleFormat elementFormat();
	public AttributeSingleFormat attributeFormat();
	public ItemSingleFormat itemFormat();
	public NodeKindFormat nodeFormat();
	public TextSingleFormat textFormat();
	public VoidSingleFormat voidFormat();
	public SeparatorFormat piFormat();
	public ItemKindFormat commentFormat();
	public ValueSingleFormat valueFormat();
	public ChoiceSingleFormat choiceFormat();
	public AtomicSingleFormat atomicFormat();
	public SingleFormatConstants sequenceFormat();

}
