package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.validation.exception.DuplicateKeyFieldException;
import com.tibco.xml.validation.state.ValidationErrorHandler;

/**
 * Identity constraint field match listener.
 */
public class IdentityField implements IdentityMatchListener {

    private final IdentitySelection selection;
    private final ValidationErrorHandler errorHandler;

    /**
     * Create an identity field match listener.
     * 
     * @param selection The selection listening to this field.
     * @param errorHandler Where validation errors are reported.
     */
    public IdentityField(IdentitySelection selection, ValidationErrorHandler errorHandler) {
        this.selection = selection;
        this.errorHandler = errorHandler;
    }

    /**
     * @return The value matched by this field.
     */
    public XmlTypedValue getTypedValue() {
        return typedValue;
    }

    // IdentityMatchListener  ---------------------------------------------

    @Override
    public void startElementMatch() {}

    @Override
    public void endElementMatch(XmlTypedValue value) {
        recordValue(value);
    }

    @Override
    public void endElementMatch() {}

    @Override
    public void attributeMatched(XmlTypedValue value) {
        recordValue(value);
    }

    // internal ----------------------------------------------------------

    private void recordValue(XmlTypedValue value) {
        // Only the first value is kept, so fieldAdded runs at most once per field and the
        // selection's count reaches its field count only when every field has a value. A later
        // value is reported and discarded.
        if (typedValue == null) {
            // Take the first one.
            typedValue = value;
            selection.fieldAdded();
        } else {
            // A second value for the same field is reported as an error.
            errorHandler.addToValidationErrorList(new DuplicateKeyFieldException(selection.getScope().getConstraint()));
        }
    }

    /**
     * Stays null until the first match. A new IdentityField is made for each selected element, so
     * this is never reset.
     */
    private XmlTypedValue typedValue = null;
}
