/*
 * Sends the element's evaluated text to the handler as an informational message, every time.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Info instruction executor.
 */
public class InfoInstruction extends UncheckedInstruction {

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
        // Follows the base class error path but routes to the handler's info channel, so the
        // message still arrives wrapped in an Exception.
        xsHandler.info(xmlContext, locator, error, code);
    }
}
