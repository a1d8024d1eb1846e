/*
 * Writes the evaluated text content of the element to standard output, followed by a line break.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.w3c.dom.Element;

public class PrintInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException 
    {
        XmlCursor4DOM printCursor = new XmlCursor4DOM(element);
        // The expression to evaluate comes from the element's text content, not from an attribute.
        String nameAttribute = printCursor.getStringValue();
        if(nameAttribute != null && nameAttribute.length() > 0) {
            String value = xsContext.getAttribute(nameAttribute, element);
            // Output goes straight to System.out, not through the script handler.
            System.out.println(value);
        } else {
            // Empty or absent content prints a blank line instead of failing.
            System.out.println("");
        }
    }
}
