/*
 * Base constraint checker that turns error and warning codes into remarks for a remark handler,
 * each tagged with the code the subclass returns from getErrorCode. Document start and end do
 * nothing here.
 */
package com.tibco.xml.validation.constraints;

import com.tibco.xml.adjuncts.streaming.DefaultMetadataTagHandler;
import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.data.context.XmlContext;

import org.xml.sax.SAXException;

public abstract class DefaultConstraintChecker extends DefaultMetadataTagHandler implements ConstraintChecker {

    protected XmlRemarkHandler m_errors;
    
    
    public abstract String getErrorCode();
    
    /**
     * setXmlRemarkHandler must be called before error or warning, because m_errors stays null
     * until then.
     */
    public void error(XmlContext ref, String code) throws SAXException {
        m_errors.error(ref, null, new DefaultConstraintViolation(code), getErrorCode());
    }
    
    public void warning(XmlContext ref, String code) throws SAXException {
        m_errors.warning(ref, null, new DefaultConstraintViolation(code), getErrorCode());
    }


	public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
		m_errors = xmlRemarkHandler;
	}
    
    
    public void startDocument() {
    }
    
    
    public void endDocument() {
    }
    
}
