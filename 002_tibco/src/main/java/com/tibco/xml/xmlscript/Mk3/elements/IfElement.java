/*
 * Runs the element's children once when the test attribute, evaluated as XPath against the
 * element, is true. There is no else branch.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Implements the if element.
 */
public class IfElement implements XPLScriptElement
{
    /**
     * Executes an if element.
     */
    public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException, SAXException
    {
    	String testXpath = new XmlCursor4DOM(elem).getAttributeStringValue(XplConstants.TEST);
        // A missing or empty test throws MissingAttributeException before anything is evaluated.
        if(testXpath==null||testXpath.length()==0)
        {
            throw new MissingAttributeException(XplConstants.TEST,elem);
        }
        if(context.evaluateXPathToBoolean(testXpath,elem))
        {
            context.executeChildren(elem);
        }
    }

}
