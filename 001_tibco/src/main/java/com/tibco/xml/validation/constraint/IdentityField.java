/*
 * An evaluator for one field path of an identity constraint, created by IdentitySelection each
 * time its selector matches. It keeps the first value its path yields: an attribute's typed value,
 * or an element's text value when that element ends. It then tells the owning selection, which
 * passes all field values to the scope once every field is filled. A second match for the same
 * field reports a duplicate-field error instead of replacing the value.
 */
package com.tibco.xml.validation.constraint;

import com.tibco.xml.channel.remark.XmlRemarkHandler;
import com.tibco.xml.channel.remark.XmlRemarkSupplier;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.ErrorCode;
import com.tibco.xml.validation.constraint.exceptions.IdentityConstraintError;

import org.xml.sax.SAXException;

/**
 * Selected value of an identity constraint paired with its context.
 */
public class IdentityField extends IdentityPathEvaluation implements XmlRemarkSupplier {
    /**
     * Null until the first match; IdentitySelection treats null as a missing field when it checks
     * key constraints.
     */
    private XmlTypedValue typedValue=null;
    private final IdentitySelection selection;
    
    private XmlRemarkHandler remarkHandler;
    
    /**
     * @return Value for key.
     */
    public String getValue() {
        // Only valid after a match has set typedValue.
        return typedValue.getSerializedForm(m_cursor);
    }
    
    public XmlTypedValue getTypedValue() {
    	return typedValue;
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.validation.constraint.IdentityPathEvaluation#attributeMatched()
     */
    public void attributeMatched() throws SAXException {
    	// The first match wins, so addFieldValue raises the selection's fill count at most once
    	// per field from here.
    	if (typedValue == null) {
    		typedValue=m_cursor.getTypedValue();
    		selection.addFieldValue(this, m_cursor);
    	}
    	else {
        	// duplicate field
    		remarkHandler.error(new XmlContextOnXmlCursor(m_cursor), getFrozenLocatorOrNull(), new IdentityConstraintError(selection.getScope().getConstraint(), "duplicate field"), ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD);
    	}
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.validation.constraint.IdentityPathEvaluation#startElementMatch()
     */
    public void startElementMatch() {
    }
    
    /*
     * (non-Javadoc)
     * @see com.tibco.xml.validation.constraint.IdentityPathEvaluation#endElementMatch(com.tibco.xml.data.primitive.XmlTypedValue)
     */
    public void endElementMatch(XmlTypedValue tv) throws SAXException {
    	if(typedValue == null) {
    		// tv is the text value collected for the matched element, or null if none was
    		// recorded.
    		typedValue = tv;
    		selection.addFieldValue(this, m_cursor);
    	}
    	else {
        	// duplicate field
    		remarkHandler.error(new XmlContextOnXmlCursor(m_cursor), getFrozenLocatorOrNull(), new IdentityConstraintError(selection.getScope().getConstraint(), "duplicate field"), ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD);
    	}
    }

    /*
     * (non-Javadoc)
     * @see com.tibco.xml.channel.remark.XmlRemarkSupplier#setXmlRemarkHandler(com.tibco.xml.channel.remark.XmlRemarkHandler)
     */
    public void setXmlRemarkHandler(XmlRemarkHandler handler) {
        this.remarkHandler = handler;
    }
    
    public IdentityField(IdentitySelection selection, SmIdentityConstraint.Path p) {
        super(p);
        this.selection = selection;
    }
}
