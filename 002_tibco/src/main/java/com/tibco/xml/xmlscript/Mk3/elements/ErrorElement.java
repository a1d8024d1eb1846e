/*
 * Unconditional remark: every execution reports the element's evaluated message, optional code and
 * error context to the site as an error.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements &lt;error&gt;.
 */
public class ErrorElement extends AbstractUnconditionalRemarkElement
{
	@Override
	protected void remark(XmlContext ctx, Locator where, Exception e, String errCode, XPLScriptSite site)
	  throws SAXException
	{
		site.error(ctx, where, e, errCode);
	}
}
