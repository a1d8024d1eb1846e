/*
 * Supplies the reporting hook of an unconditional remark element by passing the context, locator,
 * exception and message straight to the script site's warning channel.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Handles <xp:warning>
 */
public class WarningElement extends AbstractUnconditionalRemarkElement {

    /**
     * @see com.tibco.xml.xmlscript.Mk3.elements.AbstractUnconditionalRemarkElement#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String, com.tibco.xml.xmlscript.XPLScriptSite)
     */
    protected void remark(
        XmlContext context,
        Locator locator,
        Exception e,
        String message,
        XPLScriptSite site)
        throws SAXException {
        
        // Same arguments that the remark element forwards, but sent to site.warning instead of
        // site.remark.
        site.warning(context, locator, e, message);
    }
}
