/*
 * Printer type whose boolean flag can be set, returned by PrinterRegistry.quantifiedPrinter.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.Printer;

public interface FlagPrinterType extends Printer
{
	void setFlag(boolean aFlag);
}
