package com.tibco.xml.xquery.printer;

/**
 * Holds the flag telling whether abbreviated syntax is used when serializing.
 */
public interface AbbreviationOptions extends PrinterTag
{
	/**
	 * Returns whether printers should use abbreviated syntax, as last set by setAbbreviated.
	 */
	public boolean isAbbreviated();
	
	public void setAbbreviated(boolean abbreviated);
}
