package com.tibco.xml.ws.wsdl.ext.soap12;

import com.tibco.xml.ws.wsdl.ext.soap11.WsSoapStyle;

/**
 * Style of a Soap Binding for 1.2.
 * Allows creation of custom styles.
 */
public class WsSoapStyle_12 extends WsSoapStyle
{
	/**
	 * Protected constructor.  Creates a style with the given name.
	 */
	protected WsSoapStyle_12(String style)
	{
		// Protected, so new styles can only be created by subclasses or classes in this package.
		super(style);
	}
}
