/*
 * Passes each DOM node of a selected sequence, in sequence order, to the script handler's process
 * method.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ProcessNodesInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        XmlNode xdNode = new XmlCursor4DOM(element);
        String selectAttribute = xdNode.getAttributeStringValue(XplConstants.SELECT);
        // The element's text content is used only when the select attribute is absent. A select
        // attribute that is present but empty fails below instead.
        if(selectAttribute == null) {
            selectAttribute = xdNode.getStringValue();
        }
        if(selectAttribute != null && selectAttribute.length() > 0) {
            // The expression is evaluated once. If select="item" yields three DOM nodes, process
            // is called three times, in order.
            XmlSequence xsSequence = xsContext.getSequenceAttribute(selectAttribute, element);
            int size = xsSequence.size();
            for(int i = 0; i < size; i++) {
                XmlItem xdItem = xsSequence.getItem(i);
                // Items that are not XmlCursor4DOM instances are skipped without notice.
                if(xdItem instanceof XmlCursor4DOM) {
                    xsHandler.process(((XmlCursor4DOM) xdItem).getCurrentNode());
                }
            }
        } else {
            // Reached when select is present but empty, or when select is absent and the text
            // content is empty.
            throw new MissingAttributeException(XplConstants.SELECT, element);
        }
    }
}
