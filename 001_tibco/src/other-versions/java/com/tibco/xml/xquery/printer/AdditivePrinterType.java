/*
 * Printer type returned by PrinterRegistry.pathPrinter, adding no members of its own.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.Printer;

public interface AdditivePrinterType extends Printer
{
}
