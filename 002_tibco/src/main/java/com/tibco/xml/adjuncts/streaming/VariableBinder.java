package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.xpath.streaming.StreamingXPathHandler;

import org.xml.sax.SAXException;

/**
 * Variable evaluator, triggers the variableBound callback when bound.
 * 
 * 
 */
public class VariableBinder implements StreamingXPathHandler {

    /**
     * 
     * Metadata tag handler that receives the bound variables.
     * 
     */
    private MetadataTagHandler tagHandler;

    /**
     * 
     * Variable name.
     * 
     */
    public String m_var;

    /**
     * 
     * XPath identifying the variable.
     * 
     */
    private SmIdentityConstraint.Path path;

    /**
     * Document cursor
     * 
     */
    private XmlCursor cursor;

    /**
     * 
     * Constructor.
     * 
     * @param name Variable name
     * @param path XPath expression of this variable
     * @param tagHandler Handler callback
     * 
     */
    public VariableBinder(
        String name,
        SmIdentityConstraint.Path path,
        MetadataTagHandler tagHandler) {
        this.path = path;
        this.tagHandler = tagHandler;
        this.m_var = name;
    }

    /**
     * 
     * Keeps a local reference to the document cursor.
     * The cursor might not be active when the events are fired,
     * so a local reference is necessary.
     * 
     * @param cursor Document cursor
     * 
     */
    public void setDocumentCursor(XmlCursor cursor) {
        // This is kept separately because the cursor may be inactive when the match events fire.
        this.cursor = cursor;
    }

    /**
     * 
     * Sets the variable value, and invokes the
     * appropriate callback.
     * @param context
     * @param value
     * @throws SAXException
     * 
     */
    public void setValue(XmlContext context, String value)
        throws SAXException {
        // The handler must accept this variable name. DefaultMetadataTagHandler throws on every
        // name.
        this.tagHandler.variableBound(this.m_var, value, context);
    }

    /**
     * 
     * @see com.tibco.xml.xpath.streaming.StreamingXPathHandler#getXPath()
     * 
     */
    public SmIdentityConstraint.Path getXPath() {
        return this.path;
    }

    /**
     * 
     * @see com.tibco.xml.xpath.streaming.StreamingXPathHandler#attributeMatched()
     * 
     */
    public void attributeMatched() throws SAXException {
        // For an attribute match, the value is the attribute's string value.
        setValue(new XmlContextOnXmlCursor(this.cursor), this.cursor.getStringValue());
    }

    /**
     * 
     * @see com.tibco.xml.xpath.streaming.StreamingXPathHandler#startElementMatch()
     * 
     */
    public void startElementMatch() throws SAXException {
    }

    /**
     * 
     * @see com.tibco.xml.xpath.streaming.StreamingXPathHandler#endElementMatch(java.lang.String)
     * 
     */
    public void endElementMatch(String qName) throws SAXException {
        // For an element match, the value passed on is the qName given to this call.
        setValue(new XmlContextOnXmlCursor(this.cursor), qName);
    }

}
