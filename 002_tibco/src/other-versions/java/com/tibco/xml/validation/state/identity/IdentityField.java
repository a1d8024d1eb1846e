/*
 * Holds the single value found for one field of an identity constraint within the current
 * selection. Element matches and attribute matches both feed addValue. The first value is kept and
 * reported to the owning IdentitySelection, and any later value is reported to the error handler
 * as a duplicate key field.
 */
package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.validation.exception.DuplicateKeyFieldException;
import com.tibco.xml.validation.state.ValidationErrorHandler;

public class IdentityField implements IdentityListener {
    
    private final IdentitySelection selection;
    private final ValidationErrorHandler errorHandler;
    
    public IdentityField(IdentitySelection selection, ValidationErrorHandler errorHandler) {
        this.selection = selection;
        this.errorHandler = errorHandler;
    }
    
    public XmlTypedValue getTypedValue() {
        return typedValue;
    }
    
    public void endElementMatch(XmlTypedValue typedValue) {
        addValue(typedValue);
    }
    
    public void startElementMatch() {
    }
    
    public void endElementMatch() {
    }

    public void attributeMatched(XmlTypedValue typedValue) {
        addValue(typedValue);
    }
    
    /**
     * Example: a field matched by two attributes keeps the first value, calls fieldAdded once, and
     * adds one DuplicateKeyFieldException for the second.
     */
    private void addValue(XmlTypedValue typedValue) {
        if (this.typedValue == null) {
            this.typedValue = typedValue;
            selection.fieldAdded();
        } else {
            errorHandler.addToValidationErrorList(new DuplicateKeyFieldException(selection.getScope().getConstraint()));
        }
    }
    
    private XmlTypedValue typedValue = null;
}
