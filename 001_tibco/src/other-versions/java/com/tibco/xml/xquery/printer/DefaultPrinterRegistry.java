/*
 * Implements PrinterRegistry by creating a new printer instance on each call. Per-printer state,
 * such as the parts held by PartPrinter subclasses, is therefore not shared between the
 * expressions ExpressionPrinter caches printers for. ExpressionPrinter decides which of these
 * methods to call for each expression kind.
 */
package com.tibco.xml.xquery.printer;

public class DefaultPrinterRegistry implements PrinterRegistry
{
	
	/**
	 * ExpressionPrinter calls this method for both ExprVariant and ExprLeafImpl expressions.
	 */
	public ParenthesizedSerializerType parenthesizedPrinter() { return new ParenthesizedSerializer(); }
	public IndexedPartPrinter unaryPrinter() { return new FunctionCallSerializer(); }
	public ConstructorSerializerType stringLiteralPrinter() { return new StringLiteralPrinter(); }
	public AtomicPrinterType atomicPrinter() { return new AtomicPrinter(); }
	public ExprPrinterType forPrinter() { return new StringLiteralSerializer(); }
	public AtomicValueSerializerType pathStepPrinter() { return new AtomicValueSerializer(); }
	public ArgumentSerializerType variablePrinter() { return new VariablePrinter(); }
	public FlagPrinterType quantifiedPrinter() { return new StepSerializer(); }
	public PathSerializerType filterPrinter() { return new FilterPrinter(); }
	public FilterSerializerType ifPrinter() { return new IfExprPrinter(); }
	public BooleanPrinter booleanPrinter() { return new ForClauseSerializer(); }
	public TextSetter operatorPrinter() { return new OperatorPrinter(); }
	public AdditivePrinterType pathPrinter() { return new UnarySerializer(); }
	
}
