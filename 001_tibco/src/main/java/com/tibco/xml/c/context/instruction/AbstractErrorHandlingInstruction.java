/*
 * Runs a reporting instruction by reading the instruction element, deciding whether to report, and
 * building a message and an XML context. It then passes them to a subclass hook. Subclasses use
 * checksErrors to choose whether a test attribute gates the report, evaluateCondition to map the
 * test result to reporting, and reportError to pick the handler channel.
 */
package com.tibco.xml.c.context.instruction;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xmlscript.ElementExecutor;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.VariableScope;
import com.tibco.xml.xmlscript.XmlScriptContext;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XmlScriptHandler;
import com.tibco.xml.xmlscript.XplConstants;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public abstract class AbstractErrorHandlingInstruction implements ElementExecutor {
      
    protected abstract boolean checksErrors();

    /**
     * Called only when checksErrors is true. It receives whether the test expression held and
     * returns whether to report.
     */
    protected abstract boolean evaluateCondition(boolean condition);

    protected abstract void reportError(XmlContext xmlContext, Locator locator, Exception error, String code, XmlScriptHandler xsHandler) throws SAXException;

    public void execute(
                        Element element,
                        VariableScope variableScope, 
                        XmlScriptContext xsContext, 
                        XmlScriptHandler xsHandler) 
                        throws XmlScriptException, SAXException 
    {
        XmlNode xdNode = new XmlCursor4DOM(element);
        final boolean reportIt;
        if(checksErrors()) {
            String test = xdNode.getAttributeStringValue(XplConstants.TEST);
            // A missing or empty test attribute fails the instruction instead of being treated as
            // false.
            if(test == null || test.length() == 0) {
                throw new MissingAttributeException(XplConstants.TEST, element);
            }
            reportIt = evaluateCondition(xsContext.hasAttribute(test, element));
        } else {
            reportIt = true;
        }
        if(reportIt) {
            // The element's text content is evaluated as an expression through the script context,
            // and the result becomes the message of a new Exception.
            String msg = xsContext.getAttribute(xdNode.getStringValue(), element);
            String code = xdNode.getAttributeStringValue(XplConstants.CODE);
            final String contextVar =
                xdNode.getAttributeStringValue(
                    XplConstants.CONTEXT_ATTRIBUTE);
            XmlContext context;
            // A non-empty context attribute takes the context from an evaluated sequence.
            // Otherwise the current context node is wrapped, or null is passed when there is none.
            if (contextVar != null && contextVar.length() > 0) {
                XmlSequence seq =
                    xsContext.getSequenceAttribute(contextVar, element);
                context = toContext(seq);
            } else {
                Node contextNode = xsContext.getContextNode();
                if(contextNode != null) {
                    context = new XmlContextOnXmlCursor(new XmlCursor4DOM(contextNode));
                } else {
                    context = null;
                }
            }
            // The locator is always null, so handlers get no position. The code is taken straight
            // from the code attribute.
            reportError(context, null, new Exception(msg), code, xsHandler);
        }
    }

    /**
     * Only the first item of the sequence is used. A cursor is wrapped directly, and an XiNode is
     * first given a cursor. An empty sequence or any other item type yields a null context.
     */
    private XmlContext toContext(XmlSequence seq){
        if (!seq.isEmpty()) {
            XmlItem item = seq.getItem(0);
            if (item instanceof XmlCursor) {
                XmlCursor cursor = (XmlCursor) item;
                XmlContextOnXmlCursor c = new XmlContextOnXmlCursor(cursor);
                return c;
            } else if (item instanceof com.tibco.xml.datamodel.XiNode) {
                com.tibco.xml.datamodel.XiNode node =
                    (com.tibco.xml.datamodel.XiNode) item;
                XmlCursor4XiNode cursor =new XmlCursor4XiNode(node);
                XmlContextOnXmlCursor c = new XmlContextOnXmlCursor(cursor);
                return c;                
            }
        }
        return null;    
    }   
}
