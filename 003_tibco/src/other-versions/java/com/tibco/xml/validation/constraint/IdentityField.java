/*
 * Follows one field path of an identity constraint below a selected node and captures the single
 * value it matches. Path matching is inherited from IdentityPathEvaluation. An attribute match
 * takes the cursor's typed value, and an element match takes the content value delivered at the
 * element's end. Each capture is reported to the owning selection, which assembles the tuple once
 * every field has a value.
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

public class IdentityField extends IdentityPathEvaluation implements XmlRemarkSupplier
{
    public IdentityField( IdentitySelection selection, SmIdentityConstraint.Path path) {
        super(path);
        this.selection = selection;
    }

    /**
     * Serializes with the shared cursor, so it is meaningful only after a match has captured a
     * value.
     */
    public String getValue() {
        return this.typedValue.getSerializedForm(m_cursor);
    }
    
    public XmlTypedValue getTypedValue() {
        return this.typedValue;
    }

    /**
     * A field is expected to match once per selected node. A second match with a value already
     * held reports a duplicate-field error, keeps the first value, and does not notify the
     * selection again.
     */
    public void attributeMatched() throws SAXException {
        if (this.typedValue == null) {
            this.typedValue = this.m_cursor.getTypedValue();
            this.selection.addFieldValue(this, m_cursor);
        }
        else {
            remarkHandler.error(new XmlContextOnXmlCursor(this.m_cursor), getFrozenLocatorOrNull(), 
                    new IdentityConstraintError(this.selection.getScope().getConstraint(), 
                                                "duplicate field"),
                    ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD );
        }
    }

    public void startElementMatch() {
        //typedvalue updated in endElementMatch()
    }

    /**
     * contentValue is the captured text value, the empty marker for a text-only element that
     * received no text, or null for an element that is not text-only. Whichever arrives is stored
     * and passed on as the field value.
     */
    public void endElementMatch(XmlTypedValue contentValue) throws SAXException {
        if( this.typedValue == null ) {
            this.typedValue = contentValue;
            this.selection.addFieldValue(this, m_cursor);
        }
        else {
            remarkHandler.error(new XmlContextOnXmlCursor(this.m_cursor), getFrozenLocatorOrNull(), 
                    new IdentityConstraintError(this.selection.getScope().getConstraint(), 
                                                "duplicate field"),
                    ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD );
        }
    }

    public void setXmlRemarkHandler(XmlRemarkHandler xmlRemarkHandler) {
        this.remarkHandler = xmlRemarkHandler;
    }

    private XmlTypedValue typedValue = null;
    private final IdentitySelection selection;
    private XmlRemarkHandler remarkHandler;
    
}
