package com.tibco.xml.xquery.printer;

/**
 * Default abbreviation options containing a flag for
 * whether abbreviations should be used or not.
 */
class DefaultAbbreviationOptions implements AbbreviationOptions
{
	/**
	 * Starts as false, so abbreviation stays off until setAbbreviated(true) is called.
	 */
	private boolean abbreviated = false;
	
	public boolean isAbbreviated()
	{
		return abbreviated;
	}
	
	public void setAbbreviated(boolean abbreviated)
	{
		this.abbreviated = abbreviated;
	}
}
