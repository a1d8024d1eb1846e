/*
 * Implements a script element that evaluates its text content as an XPath expression, using the
 * context and the element itself, and writes the string result to standard output.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;

/**
 * Handles the <xp:print> element
 */
public class PrintElement implements XPLScriptElement {
    
    /**
     * @see com.tibco.xml.xmlscript.XPLScriptElement#execute(org.w3c.dom.Element, com.tibco.xml.xmlscript.XPLScriptAccess, com.tibco.xml.xmlscript.XPLScriptContext, com.tibco.xml.xmlscript.XPLScriptSite)
     */
    public void execute(
        Element element,
        XPLScriptAccess scriptAccess,
        XPLScriptContext context,
        XPLScriptSite xplScriptSite)
        throws XmlScriptException {
        
        XmlCursor4DOM cursor = new XmlCursor4DOM(element);
        // There is no select attribute here; the expression is taken only from the element's text.
        String pathAttr = cursor.getStringValue();

        // Empty or absent text is not an error: a blank line is printed and no XPath evaluation
        // happens.
        if (pathAttr == null || pathAttr.length() <= 0) {
            System.out.println("");
            return;
        }
        
        String s = context.evaluateXPathToString(pathAttr, element);
        System.out.println(s);
    }
}
