package com.tibco.xml.trax;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.XmlContentTermination;
import com.tibco.xml.serialization.OutputConfigHandler;
import com.tibco.xml.serialization.helpers.OutputConfigTermination;

import javax.xml.transform.Result;

/**
 * Implementation of {@link Result} for {@link XmlContentHandler}s and {@link OutputConfigHandler}s.
 *  
 */
public class XmlContentResult implements Result {

    // -------------------------------------------------------------------------
    // Constants

    public static final String FEATURE = "com.tibco.xml.trax.XmlContentResult";
    
    // -------------------------------------------------------------------------
    // Members

    private XmlContentHandler xmlContentHandler;
    /**
     * Never null: the constructors and the setter replace a null argument with this termination
     * instance.
     */
    private OutputConfigHandler outputConfigHandler = OutputConfigTermination.getInstance();
    private String systemId;
    
    // -------------------------------------------------------------------------
    // Construction
    
    public XmlContentResult() {
    	// Default target is the termination singleton, so a result built with no arguments has a
    	// content handler that is not null.
    	xmlContentHandler = XmlContentTermination.SINGLETON;
        systemId = null;
    }
    
    /**
     * Construct a result referencing an content handler
     * @param xmlContentHandler the content handler to be referenced in this result
     */
    public XmlContentResult(XmlContentHandler xmlContentHandler, OutputConfigHandler outputConfigHandler) {
        // The content handler is stored as given and may be null here, unlike the output config
        // handler.
        this.xmlContentHandler = xmlContentHandler;
        if (outputConfigHandler != null) {
            this.outputConfigHandler = outputConfigHandler;
        } else {
            this.outputConfigHandler = OutputConfigTermination.getInstance();
        }
        this.systemId = null;
    }
    
    /**
     * Construct a result referencing an XML content handler with a specific system id.
     * @param xmlContentHandler the content handler to be referenced in this result
     * @param systemId the system id for this result
     */
    public XmlContentResult(XmlContentHandler xmlContentHandler, OutputConfigHandler outputConfigHandler, String systemId) {
        // Same null rule as the two-argument constructor: only the output config handler gets the
        // termination default.
        this.xmlContentHandler = xmlContentHandler;
        if (outputConfigHandler != null) {
            this.outputConfigHandler = outputConfigHandler;
        } else {
            this.outputConfigHandler = OutputConfigTermination.getInstance();
        }
        this.systemId = systemId;
    }

    // -------------------------------------------------------------------------
    // Public API
    
    public XmlContentHandler getXmlContentHandler() {
        return xmlContentHandler;
    }
    
    /**
     * No null check here. Only the output config handler has a default.
     */
    public void setXmlContentHandler(XmlContentHandler xmlContentHandler) {
        this.xmlContentHandler = xmlContentHandler;
    }

    public OutputConfigHandler getOutputConfigHandler() {
        return outputConfigHandler;
    }
    
    /**
     * A null argument restores the termination instance instead of storing null, so
     * getOutputConfigHandler never returns null.
     */
    public void setOutputConfigHandler(OutputConfigHandler outputConfigHandler) {
        if (outputConfigHandler != null) {
            this.outputConfigHandler = outputConfigHandler;
        } else {
            this.outputConfigHandler = OutputConfigTermination.getInstance();
        }
    }
    
    /**
     * Get the system id for this result
     * @return Returns the system id.
     */
    public String getSystemId() {
        return systemId;
    }

    /**
     * Set the system id for this result.
     * @param systemId The system id for this result.
     * This may be null when not required.
     */
    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }
}
