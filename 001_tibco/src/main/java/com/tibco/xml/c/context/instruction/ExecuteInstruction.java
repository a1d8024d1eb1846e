/*
 * Runs the instruction element's content every time by handing the element back to the script
 * context.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class ExecuteInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        // The element itself is passed back to the script context, as the if and while
        // instructions do for their bodies. No scope or context node is set up here.
        xsContext.execute(element);
    }
}
