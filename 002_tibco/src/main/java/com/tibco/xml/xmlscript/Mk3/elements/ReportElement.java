/*
 * Fills in the two hooks of the conditional remark base: condition passes the evaluated test
 * through unchanged, and remark routes the message to the script site as an error.
 */
package com.tibco.xml.xmlscript.Mk3.elements;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.xmlscript.XPLScriptSite;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Handles <xp:report>
 */
public class ReportElement extends AbstractConditionalRemarkElement {

    /**
     * @see com.tibco.xml.xmlscript.Mk3.elements.AbstractConditionalRemarkElement#condition(boolean)
     */
    protected boolean condition(boolean test) {
        // Identity mapping: a test evaluating true yields true and false yields false, so no
        // inversion happens here.
        return test;
    }

    /**
     * @see com.tibco.xml.xmlscript.Mk3.elements.AbstractConditionalRemarkElement#remark(com.tibco.xml.data.context.XmlContext, org.xml.sax.Locator, java.lang.Exception, java.lang.String, com.tibco.xml.xmlscript.XPLScriptSite)
     */
    protected void remark(
        XmlContext context,
        Locator locator,
        Exception e,
        String message,
        XPLScriptSite site)
        throws SAXException {
        
        // Error level, unlike the remark and warning calls used by the unconditional elements.
        site.error(context, locator, e, message);
    }
}
