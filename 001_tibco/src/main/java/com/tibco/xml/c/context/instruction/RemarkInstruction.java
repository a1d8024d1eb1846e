/*
 * Sends the element's evaluated text to the handler as a remark, every time.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XmlScriptHandler;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Remark instruction executor.
 */
public class RemarkInstruction extends UncheckedInstruction {

    /**
     * {@inheritDoc}
     */
    protected void reportError(
                               XmlContext xmlContext,
                               Locator locator, Exception error, 
                               String code, 
                               XmlScriptHandler xsHandler) throws SAXException 
    {
        // Takes the same arguments as the error instructions but routes them to the handler's
        // remark channel.
        xsHandler.remark(xmlContext, locator, error, code);
    }
}
