/*
 * Runs the element body repeatedly while its required test expression holds, re-evaluating the
 * test after each pass.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class WhileInstruction implements ElementExecutor {
    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        XmlCursor4DOM xdNode = new XmlCursor4DOM(element);
        String test = xdNode.getAttributeStringValue(XplConstants.TEST);
        if(test == null || test.length() == 0) {
            throw new MissingAttributeException(XplConstants.TEST, element);
        }
        // The test is checked before the first pass, so a false test runs the body zero times.
        boolean hasAttribute = xsContext.hasAttribute(test, element);
        while(hasAttribute) {
            xsContext.execute(element);
            // The loop ends only when the body changes the state the test reads, such as a
            // variable or the context node. Nothing here limits the number of passes.
            hasAttribute = xsContext.hasAttribute(test, element);
        }
    }
}
