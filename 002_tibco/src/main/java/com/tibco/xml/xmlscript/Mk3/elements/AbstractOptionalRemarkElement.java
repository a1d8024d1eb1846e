/*
 * Shared execute logic for remark elements. A subclass decides through isConditional and condition
 * whether a test attribute gates the remark. When the remark fires, the element's text is
 * evaluated as XPath to form the message and an error context is chosen. The message, code and
 * context are then passed to the subclass's remark hook along with the site. Nothing past the test
 * is evaluated when the remark does not fire.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xmlscript.MissingAttributeException;
import com.tibco.xml.xmlscript.XmlScriptException;
import com.tibco.xml.xmlscript.XplConstants;
import com.tibco.xml.xmlscript.XPLScriptAccess;
import com.tibco.xml.xmlscript.XPLScriptContext;
import com.tibco.xml.xmlscript.XPLScriptElement;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Implements the out-of-the-box XPL remark elements, optionally conditional: &lt;assert&gt;, &lt;info&gt; and &lt;error&gt;.
 */
public abstract class AbstractOptionalRemarkElement implements XPLScriptElement
{
	/**
	 * When this returns false, the test attribute is never read and condition is never called.
	 */
	protected abstract boolean isConditional();
	/**
	 * Receives the boolean result of the test; returning true fires the remark. AssertElement
	 * negates it, so a test of false fires.
	 */
	protected abstract boolean condition(boolean result);
	protected abstract void remark(XmlContext ctx, Locator where, Exception e, String errCode, XPLScriptSite site) throws SAXException;
	
    public void execute(Element elem, XPLScriptAccess access, XPLScriptContext context, XPLScriptSite site) throws XmlScriptException, SAXException
    {
    	XmlCursor elem2 = new XmlCursor4DOM(elem);
    	
    	boolean doit;
    	if (isConditional())
    	{
	        String testXpath = elem2.getAttributeStringValue(XplConstants.TEST);
	        if (testXpath==null||testXpath.length()==0)
	        {
	            // A missing or empty test attribute throws before the message or context is
	            // evaluated.
	            throw new MissingAttributeException(XplConstants.TEST, elem);
	        }
	        doit = condition(context.evaluateXPathToBoolean(testXpath, elem));     
    	}
    	else
    	{
    		doit=true;
    	}

        if (doit)
        {
            // The element body is evaluated as an XPath expression and used as the message of the exception.
            String msg = context.evaluateXPathToString(elem2.getStringValue(),elem);
            // The code attribute is passed through as read, and may be null.
            String errCode = elem2.getAttributeStringValue(XplConstants.CODE);
            String errCtxStr = elem2.getAttributeStringValue(XplConstants.CONTEXT_ATTRIBUTE);
            XmlContext errCtx;
            // With no context attribute, the script context's current node becomes the error
            // context, or null if there is none. Otherwise the attribute is evaluated as XPath and
            // the result is converted by toXmlContext.
            if(errCtxStr == null || errCtxStr.length()<=0)
            {
                Node node = context.getCurrentNode();
                if(node != null)
                {
                    XmlCursor xc = new XmlCursor4DOM(node);
                    errCtx = new XmlContextOnXmlCursor(xc);
                }
                else
                {
                    errCtx = null;
                }
            }
            else
            {
				XmlSequence seq = context.evaluateXPathToNodeIterator(errCtxStr,elem);
                errCtx = toXmlContext(seq);
            }
            // The Locator argument is always null here; the message travels as the text of a new
            // plain Exception.
            remark(errCtx,null,new Exception(msg),errCode,site);
        }
	}
    /**
     * Only the first item counts: a sequence of three nodes yields a context on the first.
     * XmlCursor items are wrapped directly and XiNode items through XmlCursor4XiNode. An empty
     * sequence or any other item type gives null.
     */
    private XmlContext toXmlContext(XmlSequence seq)
    {
        if(!seq.isEmpty())
        {
            XmlItem item = seq.getItem(0);
            if(item instanceof XmlCursor)
            {
                XmlCursor cs = (XmlCursor)item;
                return new XmlContextOnXmlCursor(cs);
            }
            else
            if(item instanceof XiNode)
            {
                XiNode node = (XiNode)item;
                XmlCursor c = new XmlCursor4XiNode(node);
                return new XmlContextOnXmlCursor(c);
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

}
