/*
 * Runs the element body once for each DOM node in a selected sequence. Each node becomes the
 * context node in turn, and the previous context node is restored afterwards.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlItem;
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
import org.xml.sax.SAXException;

public class ForEachInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        XmlCursor4DOM xdNode = new XmlCursor4DOM(element);
        String name = xdNode.getAttributeStringValue(XplConstants.SELECT);
        if(name == null || name.length() == 0) {
            throw new MissingAttributeException(XplConstants.SELECT, element);
        }
        // The select attribute is evaluated as an expression to a sequence, and its size is read
        // once before the loop.
        XmlSequence sequence = xsContext.getSequenceAttribute(name, element);
        Node xsContextNode = xsContext.getContextNode();
        int size = sequence.size();
        for(int i = 0; i < size; i++) {
            XmlItem xdItem = sequence.getItem(i);
            // Items that are not XmlCursor4DOM instances are skipped without running the body.
            if(xdItem instanceof XmlCursor4DOM) {
                xsContext.setContextNode(((XmlCursor4DOM) xdItem).getCurrentNode());
                xsContext.execute(element);
            }
        }
        // The saved context node is restored only on normal completion. An exception from the body
        // leaves the last processed item as the context node.
        xsContext.setContextNode(xsContextNode);
    }
}
