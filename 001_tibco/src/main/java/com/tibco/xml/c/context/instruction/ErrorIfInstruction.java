/*
 * Reports an error through the handler when the test expression holds.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Error if instruction executor.
 */
public class ErrorIfInstruction extends CheckedInstruction {

    /**
     * {@inheritDoc}
     */
    protected boolean evaluateCondition(boolean condition) {
        // Passes the test result through unchanged, so a true test triggers the report.
        return condition;
    }

    /**
     * {@inheritDoc}
     */
    protected void reportError(
                               XmlContext xmlContext,
                               Locator locator, 
                               Exception error, 
                               String code, 
                               XmlScriptHandler xsHandler) throws SAXException {
        // Sends the report, with the null locator from the base class, to the handler's error
        // channel.
        xsHandler.error(xmlContext, locator, error, code);
    }
}
