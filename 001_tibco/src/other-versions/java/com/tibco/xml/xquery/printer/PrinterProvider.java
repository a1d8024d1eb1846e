/*
 * Returns a new DefaultAbbreviationOptions on each call to getOptions.
 */
package com.tibco.xml.xquery.printer;

public class PrinterProvider implements SerializerOptionsProvider
{
	
	public AbbreviationOptions getOptions()
	{
		return new DefaultAbbreviationOptions();
	}
	
}
