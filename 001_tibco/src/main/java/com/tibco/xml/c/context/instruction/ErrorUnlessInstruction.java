/*
 * Reports an error through the handler when the test expression does not hold.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Error unless instruction executor.
 */
public class ErrorUnlessInstruction extends CheckedInstruction {

    /**
     * {@inheritDoc}
     */
    protected boolean evaluateCondition(boolean condition) {
        // Inverts the test result, so a false test triggers the report and a true test suppresses
        // it.
        return !condition;
    }

    /**
     * {@inheritDoc}
     */
    protected void reportError(
                               XmlContext xmlContext,
                               Locator locator, 
                               Exception error, 
                               String code, 
                               XmlScriptHandler xsHandler) throws SAXException 
    {
        // Uses the same error channel as the error-if form; only the condition differs.
        xsHandler.error(xmlContext, locator, error, code);
    }
}
