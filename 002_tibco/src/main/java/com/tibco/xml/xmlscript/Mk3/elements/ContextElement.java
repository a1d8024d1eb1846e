/*
 * Moves the script context's current node to the first node selected by an XPath expression. The
 * expression comes from the select attribute, or from the element's text when that attribute is
 * absent. The old node is not restored afterwards, so the change holds for the following siblings.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;

/**
 * Implements &lt;context&gt;. set the context
 */
public class ContextElement implements XPLScriptElement
{
	
	/**
	 * Executes a context element.
	 */
	public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException
	{
		XmlCursor xelem = new XmlCursor4DOM(elem);
		String query = xelem.getAttributeStringValue(XplConstants.SELECT);
		// Falls back to the text only when the attribute is absent. An empty select attribute
		// stays empty and throws below.
		if(query == null)
		{
			query = xelem.getStringValue();
		}
		if(query==null||query.length()<=0)
		{
			throw new MissingAttributeException(XplConstants.SELECT,elem);
		}
		XmlSequence result = context.evaluateXPathToNodeIterator(query, elem);
		// An empty result, or a first item that is not an XmlCursor4DOM, leaves the current node
		// unchanged without any error.
		if(!result.isEmpty())
		{
			XmlItem item = result.getItem(0);
			if(item instanceof XmlCursor4DOM)
			{
				XmlCursor4DOM xelem2 = (XmlCursor4DOM)item;
				context.setCurrentNode(xelem2.getCurrentNode());
			}
		}
		
	}
}
