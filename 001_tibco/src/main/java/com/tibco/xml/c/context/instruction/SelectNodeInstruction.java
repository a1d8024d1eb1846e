/*
 * Moves the script context's current node to the first DOM node of a selected sequence. The
 * expression comes from the select attribute, or else from the element's text.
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
import org.w3c.dom.Node;

public class SelectNodeInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException 
    {
        XmlNode xdNode = new XmlCursor4DOM(element);
        String name = xdNode.getAttributeStringValue(XplConstants.SELECT);
        // The text content is used only when select is absent; an empty select fails below.
        if(name == null) {
            name = xdNode.getStringValue();
        }
        if(name != null && name.length() > 0) {
            XmlSequence sequence = xsContext.getSequenceAttribute(name, element);
            // An empty sequence, or a first item that is not XmlCursor4DOM, leaves the context
            // node unchanged without an error. Items after the first are ignored.
            if(!sequence.isEmpty()) {
                XmlItem firstItem = sequence.getItem(0);
                if(firstItem instanceof XmlCursor4DOM) {
                    Node node = ((XmlCursor4DOM) firstItem).getCurrentNode();
                    // The change outlasts this instruction, unlike for-each, which restores the
                    // previous node.
                    xsContext.setContextNode(node);
                }
            }
        } else {
            throw new MissingAttributeException(XplConstants.SELECT, element);
        }
    }
}
