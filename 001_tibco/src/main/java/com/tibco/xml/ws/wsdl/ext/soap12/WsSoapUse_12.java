package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapUse;

/**
 * Use of a SOAP Binding for 1.2.
 */
public class WsSoapUse_12 extends WsSoapUse
{
	/**
	 * Private constructor.
	 */
	private WsSoapUse_12(String style)
	{
		// Private, so LITERAL and ENCODED are the only instances this class creates.
		super(style);
	}

    /**
     * Returns a WsSoapUse_12 from the specified String.
     * <UL>
	 * <LI>literal</LI>
	 * <LI>encoded</LI>
	 * </UL>
	 * 
	 * @return null if not matches, otherwise return the matched WsSoapUse_12.
	 */
	public static WsSoapUse_12 getUse_12(String use)
	{
		// Null and empty input give null, the same result as an unmatched name.
		if (use == null || use.equals(""))
		{
			return null;
		}
		// Matching is exact and case-sensitive against each constant's toString text, so "Literal"
		// returns null.
		if (use.equals(WsSoapUse_12.LITERAL.toString()))
		{
			return WsSoapUse_12.LITERAL;
		}
		if (use.equals(WsSoapUse_12.ENCODED.toString()))
		{
			return WsSoapUse_12.ENCODED;
		}
		return null;
	}

	/**
	 * Use is literal
	 */
	public final static WsSoapUse_12 LITERAL = new WsSoapUse_12("literal");

	/**
	 * Use is encoded
	 */
	public final static WsSoapUse_12 ENCODED = new WsSoapUse_12("encoded");
}
