/*
 * Picks one branch among the direct element children of a choose element and runs that branch's
 * children through the script context. Children that are neither when nor otherwise are skipped,
 * and text or other non-element nodes are ignored.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

// Supports choose/when/otherwise.
//
// The first 'when' child whose test is true is executed; if none matches,
// the first 'otherwise' child is executed.

/**
 * Implements the choose element.
 */
public class ChooseElement implements XPLScriptElement
{

	/**
	 * Executes a choose element.
	 */
	public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException, SAXException
	{
		NodeList nl = elem.getChildNodes();
		// Holds the branch to run. It starts as the first otherwise seen and is overwritten by a
		// matching when, even one placed after that otherwise.
		Element otherwise = null;
		for(int i=0; i<nl.getLength(); i++)
		{
			Node n = nl.item(i);
			if(n.getNodeType()==Node.ELEMENT_NODE)
			{
				Element child = (Element)n;
				XmlCursor child2 = new XmlCursor4DOM(child);
				ExpandedName ename = child2.getName();
				if(ename.equals(XplConstants.WHEN))
				{
					String testXpath = child2.getAttributeStringValue(XplConstants.TEST);
					// Only when children reached before a match are checked; a when with no test
					// after the matching one is never examined, so it does not throw.
					if(testXpath==null||testXpath.length()<=0)
					{
						throw new MissingAttributeException(XplConstants.TEST,child);
					}
					if(context.evaluateXPathToBoolean(testXpath,child))
					{
						otherwise = child;
						// Stops the scan, so the tests of later when children are not evaluated.
						break;
					}
				}
				else
				{
					if(ename.equals(XplConstants.OTHERWISE))
					{
						if(otherwise == null)
						{
							otherwise = child;
						}
					}
				}
			}
		}
		// With no matching when and no otherwise, nothing runs. Note that the chosen child's
		// children are executed, not the choose element's.
		if(otherwise!=null)
			context.executeChildren(otherwise);
	}
}
