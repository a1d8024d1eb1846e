/*
 * Printer that also exposes NodeStack children by integer index, returned by
 * PrinterRegistry.unaryPrinter.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.Printer;
import com.tibco.yap.NodeStack;

public interface IndexedPartPrinter extends Printer
{
	void putChild(NodeStack value, int idx);
	NodeStack getChild(int idx);
	void setChild(NodeStack operand, int idx);
	NodeStack removeChild(int idx);
}
