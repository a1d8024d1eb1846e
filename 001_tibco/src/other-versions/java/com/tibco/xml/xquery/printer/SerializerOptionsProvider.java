package com.tibco.xml.xquery.printer;

/**
 * Supplies the abbreviation options.
 */
public interface SerializerOptionsProvider
{
	/**
	 * Returns the abbreviation options that printers should follow.
	 */
	public AbbreviationOptions getOptions();
}
