package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.Printer;

/**
 * Printer with a switchable boolean flag.
 */
public interface BooleanPrinter extends Printer
{
	void setFlag(boolean aFlag);
	
	boolean getFlag();
}
