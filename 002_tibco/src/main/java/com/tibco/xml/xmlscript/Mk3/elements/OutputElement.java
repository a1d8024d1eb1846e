/*
 * Implements a script element that copies the nodes chosen by an XPath expression to the script
 * site. The expression comes from the select attribute or, when that attribute is absent, from the
 * element's own text. The context evaluates it against the element, and each DOM node in the
 * result is handed to site.process in sequence order.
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
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * Handles the <xp:output> element
 */
public class OutputElement implements XPLScriptElement {
    
    /**
     * @see com.tibco.xml.xmlscript.XPLScriptElement#execute(org.w3c.dom.Element, com.tibco.xml.xmlscript.XPLScriptAccess, com.tibco.xml.xmlscript.XPLScriptContext, com.tibco.xml.xmlscript.XPLScriptSite)
     */
    public void execute(
        Element element,
        XPLScriptAccess scriptAccess,
        XPLScriptContext context,
        XPLScriptSite site)
            throws XmlScriptException, SAXException {
        
        XmlCursor cursor = new XmlCursor4DOM(element);
        String pathAttr = cursor.getAttributeStringValue(XplConstants.SELECT);
        // The fallback applies only when the attribute lookup returns null; an empty string
        // returned here is kept and rejected below.
        if (pathAttr == null) {
            pathAttr = cursor.getStringValue();
        }

        // An absent select attribute with empty text ends here, and the error names the select
        // attribute.
        if (pathAttr == null || pathAttr.length() <= 0) {
            throw new MissingAttributeException(XplConstants.SELECT, element);
        }
        
        XmlSequence nodeset = context.evaluateXPathToNodeIterator(pathAttr, element);
        int size = nodeset.size();
        for (int i=0; i<size; i++) {
            XmlItem item = nodeset.getItem(i);
            // Items that are not XmlCursor4DOM instances are skipped silently, so a result holding
            // no such items produces no output.
            if (item instanceof XmlCursor4DOM) {
                XmlCursor4DOM c = (XmlCursor4DOM) item;
                Node n = c.getCurrentNode();
                site.process(n);
            }
        }
    }
}
