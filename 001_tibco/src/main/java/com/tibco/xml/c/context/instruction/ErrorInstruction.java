/*
 * Reports an error through the handler every time. No test attribute is read, because its base
 * class turns condition checking off.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Error instruction executor.
 */
public class ErrorInstruction extends UncheckedInstruction {

    /**
     * {@inheritDoc}
     */
    protected void reportError(
                               XmlContext xmlContext, 
                               Locator locator,
                               Exception error, 
                               String code, 
                               XmlScriptHandler xsHandler) 
                               throws SAXException 
    {
        // The context, the message exception and the code come from the base class execute, and
        // the locator is always null.
        xsHandler.error(xmlContext, locator, error, code);
    }
}
