/*
 * Accepts an instruction element and does nothing with it.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.w3c.dom.Element;

public class NoOpInstruction implements ElementExecutor {
    /**
     * The body is neither evaluated nor executed, so the element's children have no effect and no
     * attributes are checked.
     */
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException 
    {
    }
}
