/*
 * Unconditional remark that sends the evaluated message, code and error context to the site's info
 * channel instead of its error channel.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements &lt;info&gt;.
 */
public class InfoElement extends AbstractUnconditionalRemarkElement
{
	@Override
	protected void remark(XmlContext ctx, Locator where, Exception e, String errCode, XPLScriptSite site)
	  throws SAXException
	{
		site.info(ctx, where, e, errCode);
	}
}
