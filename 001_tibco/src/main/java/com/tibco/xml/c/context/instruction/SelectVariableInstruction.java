/*
 * Makes the node stored under a named variable the script context's current node.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;

import org.w3c.dom.Element;

public class SelectVariableInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException 
    {
        XmlNode xdNode = new XmlCursor4DOM(element);
        String name = xdNode.getAttributeStringValue(XplConstants.NAME_ATTRIBUTE);
        if(name == null || name.length() == 0) {
            throw new MissingAttributeException(XplConstants.NAME_ATTRIBUTE, element);
        }
        // A name such as v:doc is resolved against the instruction element's namespace bindings,
        // giving the namespace URI and local name used as the variable key.
        ExpandedName expandedName = new QName(name).getExpandedName(xdNode);
        // Uses the same namespace URI and local-name key that the document-load instruction stores
        // under. Whatever the scope returns is set as the context node.
        xsContext.setContextNode(variableScope.getNode(expandedName.getNamespaceURI(), expandedName.getLocalName()));
    }
}
