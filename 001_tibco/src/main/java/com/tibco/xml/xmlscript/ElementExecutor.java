package com.tibco.xml.xmlscript;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Executes an extended script element.
 */

public interface ElementExecutor {

    /**
     * Executes the given element.
     * @param element the script element that is being run
     * @param variables the variable scope in which the script is being evaluated
     * @param context the execution context in which the script is being evaluated
     * @param handler the node/message sink for the script results
     */
    public void execute (Element element, VariableScope variables, XmlScriptContext context, XmlScriptHandler handler) throws XmlScriptException, SAXException;
}
