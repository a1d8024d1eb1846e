/*
 * Holds the targets of a transform's output as a TrAX Result: an XmlContentHandler that receives
 * the XML content, an OutputConfigHandler, and a system identifier. A null output-config handler
 * is always swapped for the terminating instance from OutputConfigTermination, whether it comes
 * through the field initializer, the setter or either argument constructor. The content handler
 * has no such guard. Only the no-argument constructor gives it a default, the
 * XmlContentTermination singleton; the setter and the other constructors store whatever they
 * receive, null included.
 */
package com.tibco.xml.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.serialization.helpers.OutputConfigTermination;

import javax.xml.transform.Result;

public class XmlContentResult implements Result {
    
    public static final String FEATURE = "com.tibco.xml.trax.XmlContentResult";
    
    private XmlContentHandler xmlContentHandler;
    
    /**
     * This is set at construction, so the no-argument constructor still gets the terminating
     * handler even though it never assigns this field.
     */
    private OutputConfigHandler outputConfigHandler = OutputConfigTermination.getInstance();
    
    private String systemId;

    /**
     * 
     * @return the xmlContentHandler
     */
    public XmlContentHandler getXmlContentHandler() {
        return xmlContentHandler;
    }

    /**
     * @param xmlContentHandler the xmlContentHandler to set
     */
    public void setXmlContentHandler(XmlContentHandler xmlContentHandler) {
        this.xmlContentHandler = xmlContentHandler;
    }

    /**
     * 
     * @return OutputConfigHandler
     */
    public OutputConfigHandler getOutputConfigHandler() {
        return this.outputConfigHandler;
    }

    /**
     * 
     * @param outputConfigHandler the handler to set; null selects the terminating handler
     */
    public void setOutputConfigHandler(OutputConfigHandler outputConfigHandler) {
        if (outputConfigHandler != null) {
            this.outputConfigHandler = outputConfigHandler;
        } else {
            this.outputConfigHandler = OutputConfigTermination.getInstance();
        }
    }

    /**
     * @return the systemId
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * @param systemId the systemId to set
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public XmlContentResult() {
        // The content handler gets a terminating default rather than null; outputConfigHandler
        // keeps the value from its field initializer.
        this.xmlContentHandler = XmlContentTermination.SINGLETON;
        this.systemId = null;
    }

    public XmlContentResult(XmlContentHandler xmlContentHandler, OutputConfigHandler outputConfigHandler) {
        this.xmlContentHandler = xmlContentHandler;
        if (outputConfigHandler != null) {
            this.outputConfigHandler = outputConfigHandler;
        } else {
            this.outputConfigHandler = OutputConfigTermination.getInstance();
        }
        this.systemId = null;
    }

    /**
     * This uses the same null rule for outputConfigHandler as the two-argument constructor, and it
     * stores systemId exactly as given.
     */
    public XmlContentResult(XmlContentHandler xmlContentHandler, OutputConfigHandler outputConfigHandler, String systemId) {
        this.xmlContentHandler = xmlContentHandler;
        if (outputConfigHandler != null) {
            this.outputConfigHandler = outputConfigHandler;
        } else {
            this.outputConfigHandler = OutputConfigTermination.getInstance();
        }
        this.systemId = systemId;
    }
}
