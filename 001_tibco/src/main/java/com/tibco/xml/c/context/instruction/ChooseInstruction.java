/*
 * Runs the first when child whose test holds, or else an otherwise child. It scans the element's
 * children in document order and then executes the chosen one through the script context.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ChooseInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        Element selectedElement = null;
        NodeList childNodes = element.getChildNodes();
        for(int i = 0; i < childNodes.getLength(); i++) {
            Node node = childNodes.item(i);
            // Text, comments and other non-element children are skipped, and element children with
            // other names are ignored.
            if(node.getNodeType() == Node.ELEMENT_NODE) {
                Element currentElement = (Element) node;
                XmlNode xdNode = new XmlCursor4DOM(currentElement);
                ExpandedName name = xdNode.getName();
                if(name.equals(XplConstants.WHEN)) {
                    String test = xdNode.getAttributeStringValue(XplConstants.TEST);
                    // A when without a test fails the whole choose once the scan reaches it.
                    // Scanning stops at the first true test, so later whens are never checked.
                    if(test == null || test.length() <= 0) {
                        throw new MissingAttributeException(XplConstants.TEST, currentElement);
                    }
                    boolean result = xsContext.hasAttribute(test, currentElement);
                    if(result) {
                        selectedElement = currentElement;
                        break;
                    }
                } else if(name.equals(XplConstants.OTHERWISE)) {
                    // Only the first otherwise is kept, and a true when later in the list still
                    // replaces it. An otherwise placed before a matching when therefore does not
                    // win.
                    if(selectedElement == null) {
                        selectedElement = currentElement;
                    }
                }
            }
        }
        // When no test holds and there is no otherwise, nothing is executed.
        if(selectedElement != null) {
            xsContext.execute(selectedElement);
        }
    }
}
