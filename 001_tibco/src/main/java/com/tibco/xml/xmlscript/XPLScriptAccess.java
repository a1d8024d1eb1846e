/*
 * Declares read and write access to global node variables, each named by a namespace and a local
 * name. Reading a variable declares NoSuchVariableException.
 */
package com.tibco.xml.xmlscript;

import org.w3c.dom.Node;

/**
 * The global variables a script element can read and set.
 */
public interface XPLScriptAccess
{
    public void setGlobalNodeVar(String ns, String localName, Node value);

    public Node getGlobalNodeVar(String ns, String localName) throws NoSuchVariableException;
}
