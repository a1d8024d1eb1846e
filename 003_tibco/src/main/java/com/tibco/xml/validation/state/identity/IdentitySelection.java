package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.exception.MissingKeyFieldException;
import com.tibco.xml.validation.state.ValidationErrorHandler;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Identity constraint selection match listener.
 */
public class IdentitySelection implements IdentityMatchListener {

    private final IdentityScope scope;
    private final ValidationErrorHandler errorHandler;

    /**
     * Create an identity selection match listener.
     * 
     * @param scope The scope listening to this selection
     * @param errorHandler Where validation errors are reported
     */
    public IdentitySelection(IdentityScope scope, ValidationErrorHandler errorHandler) {
        this.scope = scope;
        this.errorHandler = errorHandler;
    }

    /**
     * @return Get the scope perform checks on.
     */
    public IdentityScope getScope() {
        return scope;
    }

    /**
     * Called when a field becomes full.
     * When enough children are full, verification is performed.
     */
    public void fieldAdded() {
        // Each field calls this once, so equality means every field has a value. Example: with 2
        // fields, the second call builds [v1, v2] in field order.
        if (++filledCount == fields.size()) {
            ArrayList selection = new ArrayList(filledCount);
            for (int i = 0; i < filledCount; ++i) {
                selection.add(((IdentityField)fields.get(i)).getTypedValue());
            }
            scope.addSelection(selection);
        }
    }

    // IdentityMatchListener  ====----------------------------------------

    @Override
    public void startElementMatch() {
        // Each selected element gets a fresh field list and count, so values from an earlier
        // selection never carry over.
        filledCount = 0;
        fields = new ArrayList();
        scope.clearFields();

        // Create the child fields.
        for (Iterator it = scope.getConstraint().getFields(); it.hasNext();) {
            SmIdentityConstraint.Path fieldPath = (SmIdentityConstraint.Path)it.next();

            IdentityField matcher = new IdentityField(this, errorHandler);
            fields.add(matcher);
            scope.addField(fieldPath, matcher);
        }
    }

    @Override
    public void endElementMatch(XmlTypedValue value) {
        SmIdentityConstraint constraint = scope.getConstraint();
        // Only category 0 reports missing fields. It reports one error per field left without a
        // value, numbered from 1. Example: 3 fields with fields 1 and 3 filled gives an error for
        // field 2.
        if (constraint.getCategory() == 0) {
            // An incomplete selection reports each field that has no value.
            if (filledCount < fields.size()) {
                for (int i = 0; i < fields.size(); i++) {
                    if (((IdentityField)fields.get(i)).getTypedValue() == null)
                        errorHandler.addToValidationErrorList(new MissingKeyFieldException(constraint, new Integer(i + 1)));
                }
            }
        }
        fields = null;
        filledCount = 0;
    }

    @Override
    public void endElementMatch() {
        endElementMatch(null);
    }

    @Override
    public void attributeMatched(XmlTypedValue value) {
    }

    private int filledCount = 0;
    private ArrayList fields;
}
