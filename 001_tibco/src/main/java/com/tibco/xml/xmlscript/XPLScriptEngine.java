/*
 * Declares a script engine that both runs a script and serves as the expression and variable
 * context its expressions read. It extends XPLScriptAccess, ExprContext and XmlBaseContext for
 * that role. Callers give it a property provider, a property handler and a remark handler, set the
 * current node, and can reset the engine or push and pop contexts around nested work.
 */
package com.tibco.xml.xmlscript;

import com.tibco.xml.channel.property.PropertyHandler;
import com.tibco.xml.channel.property.PropertyProvider;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.primitive.XmlBaseContext;
import com.tibco.xml.xquery.ExprContext;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A script engine: compiles a script element, then executes it against the current node. It is
 * also the context the script's expressions are evaluated in.
 */
public interface XPLScriptEngine extends XPLScriptAccess, ExprContext, XmlBaseContext
{
    public void compile(Element scriptTag) throws XmlScriptException, SAXException;

    public void execute() throws XmlScriptException, SAXException;

    public void reset();

    public void pushContext();

    public void popContext();

    public void setCurrentNode(Node node);

    public void setPropertyProvider(PropertyProvider provider);

    public void setPropertyHandler(PropertyHandler handler);

    public void setXmlRemarkHandler(XmlRemarkHandler handler);
}
