/*
 * Implements a loop script element. The test attribute is evaluated as an XPath boolean against
 * the element, and while it is true the context runs the element's children, re-evaluating the
 * test after every pass.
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

public class WhileElement implements XPLScriptElement {
    public void execute(
        Element element,
        XPLScriptAccess scriptAccess,
        XPLScriptContext context,
        XPLScriptSite site)
                throws XmlScriptException, SAXException {
        
        boolean conditionMet;
        String test;

        XmlCursor4DOM cursor = new XmlCursor4DOM(element);
        test = cursor.getAttributeStringValue(XplConstants.TEST);

        if ((test == null) || (test.length() == 0)) {
            throw new MissingAttributeException(XplConstants.TEST, element);
        }

        // Checked before the first pass, so a test that is false at the start runs the children
        // zero times.
        conditionMet = context.evaluateXPathToBoolean(test, element);
        while (conditionMet) {
            context.executeChildren(element);
            // Re-evaluation uses the same expression and element, so the loop ends only when a
            // pass changes state that the test depends on.
            conditionMet = context.evaluateXPathToBoolean(test, element);
        }
    }
}
