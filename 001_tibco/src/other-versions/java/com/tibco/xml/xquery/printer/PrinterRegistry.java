/*
 * Factory for the printers ExpressionPrinter assigns to each expression kind. Each method returns
 * a printer typed by the interface the caller expects, and DefaultPrinterRegistry creates a new
 * instance on every call.
 */
package com.tibco.xml.xquery.printer;

public interface PrinterRegistry
{
	ParenthesizedSerializerType parenthesizedPrinter();
	IndexedPartPrinter unaryPrinter();
	ConstructorSerializerType stringLiteralPrinter();
	AtomicPrinterType atomicPrinter();
	ExprPrinterType forPrinter();
	AtomicValueSerializerType pathStepPrinter();
	ArgumentSerializerType variablePrinter();
	FlagPrinterType quantifiedPrinter();
	PathSerializerType filterPrinter();
	FilterSerializerType ifPrinter();
	BooleanPrinter booleanPrinter();
	TextSetter operatorPrinter();
	AdditivePrinterType pathPrinter();
}
