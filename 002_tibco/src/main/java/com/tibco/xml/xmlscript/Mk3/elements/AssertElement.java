/*
 * Assert remark that fires when its test evaluates false, by negating the result, and reports the
 * evaluated message to the site as an error with the element's code.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements the assert element.
 */
public class AssertElement extends AbstractConditionalRemarkElement
{

  @Override
  protected boolean condition(boolean result)
  {
	return !result;
  }

  @Override
  protected void remark(XmlContext ctx, Locator where, Exception e, String errCode, XPLScriptSite site)
		throws SAXException
  {
	site.error(ctx, where, e, errCode);
  }
}
