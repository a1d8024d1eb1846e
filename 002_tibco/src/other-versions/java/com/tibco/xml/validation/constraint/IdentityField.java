/*
 * Evaluates one field path of an identity constraint below a node that the selector has matched,
 * and reacts to the match events raised by the path evaluation it extends. The first matching
 * attribute or element end stores the field's typed value and tells the owning selection through
 * addFieldValue, which counts fields toward a complete tuple. Any later match of the same field is
 * reported to the remark handler as a duplicate field and does not overwrite the stored value.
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

public class IdentityField extends IdentityPathEvaluation implements XmlRemarkSupplier {

    public IdentityField(IdentitySelection selection
            , SmIdentityConstraint.Path path) {
        super(path);
        this.selection = selection;
    }
    
    // XmlRemarkSupplier implementation
    /**
     *  Sets the handler that receives the errors found by this field.
     */
    public void setXmlRemarkHandler(XmlRemarkHandler xeh) {
        remarkHandler = xeh;
    }
    
    /**
     * Returns the lexical value of the identity field.
     */
    public String getValue() {
        // Needs a prior match: it serializes the stored typed value through the current cursor,
        // and value is still null until a match has happened.
        return value.getSerializedForm(m_cursor);
    }
    
    /**
     * Returns the typed value of the field.
     * <br>Can be <tt>null</tt> if its value is unmatched.
     * @return the field value (or null if not matched)
     */
    public XmlTypedValue getTypedValue() {
        return value;
    }

 
    @Override
    public void attributeMatched() throws SAXException {
        if (null == value) {
            // For an attribute the value is read from the cursor at once, because attributes raise
            // no end event that could carry it.
            value = m_cursor.getTypedValue();
            selection.addFieldValue(this, m_cursor);
        } else {
            
            // The stored value is kept, so the first match wins and each extra match only produces
            // an error.
            remarkHandler.error(new XmlContextOnXmlCursor(m_cursor)
                    , getFrozenLocatorOrNull()
                    , new IdentityConstraintError(selection.getScope().getConstraint()
                            , "duplicate field")
                    , ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD);
        }
    }
    @Override
    public void startElementMatch() {// ignore the event
        
    }
    @Override
    public void endElementMatch(XmlTypedValue typedValue) throws SAXException {
        if (null == value) {
            // The value is whatever the base class captured from the element's text, or null if
            // the element was not declared with text-only content.
            value = typedValue;
            selection.addFieldValue(this, m_cursor);
        } else {
            remarkHandler.error(new XmlContextOnXmlCursor(m_cursor)
                    , getFrozenLocatorOrNull()
                    , new IdentityConstraintError(selection.getScope().getConstraint()
                            , "duplicate field")
                    , ErrorCode.IDENTITY_CONSTRAINT_ERROR_DUPLICATE_FIELD);
        }
    }
    
    
    /**
     * The typed value of the identity field: 
     * <BR> <tt>null</tt> if its value is unmatched.
     */
    private XmlTypedValue value = null;
    private final IdentitySelection selection;
    private XmlRemarkHandler remarkHandler;
}
