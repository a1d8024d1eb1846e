/*
 * Tracks one node selected by an identity constraint and the field values gathered under it.
 * startElementMatch creates one IdentityField per constraint field and registers each with the
 * scope; each field calls fieldAdded when it gets its value, and once all fields have one, the
 * values go to the scope as a list. endElementMatch checks key constraints for missing fields and
 * resets the state, so calls must run start, then field values, then end.
 */
package com.tibco.xml.validation.state.identity;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.validation.exception.MissingKeyFieldException;
import com.tibco.xml.validation.state.ValidationErrorHandler;

import java.util.ArrayList;
import java.util.Iterator;

public class IdentitySelection implements IdentityListener {
    
    private final IdentityScope scope;
    private final ValidationErrorHandler errorHandler;
    private ArrayList fields;
    /**
     * Count of fields holding a value; it reaches fields.size() at most once per selection, since
     * each field calls fieldAdded only for its first value.
     */
    private int matchedCount = 0;
    
    public IdentitySelection(IdentityScope scope, ValidationErrorHandler errorHandler) {
        this.scope = scope;
        this.errorHandler = errorHandler;
    }
    
    public IdentityScope getScope() {
        return scope;
    }

    /**
     * The typed value argument is not read; only the state of the fields decides the outcome.
     */
    public void endElementMatch(XmlTypedValue typedValue) {
        SmIdentityConstraint constraint = scope.getConstraint();
        
        // category 0 is a key constraint: every field must be present
        if (constraint.getCategory() == 0 && matchedCount < fields.size()) {
            // Example: with three fields where only the first and third got values, one
            // MissingKeyFieldException is added with index 2, as indexes are one-based.
            for (int i = 0; i < fields.size(); i++) {
                if (((IdentityField) fields.get(i)).getTypedValue() == null) {
                    errorHandler.addToValidationErrorList(new MissingKeyFieldException(constraint, new Integer(i+1)));
                }
            }
        }
        
        // Reset so the next selected node starts with no fields and a zero count.
        fields = null;
        matchedCount = 0;
    }
    
    public void endElementMatch() {
        endElementMatch(null);
    }
    
    public void attributeMatched(XmlTypedValue typedValue) {
    }
    
    public void startElementMatch() {
        matchedCount = 0;
        fields = new ArrayList();
        scope.clearFields();
        
        for (Iterator i = scope.getConstraint().getFields(); i.hasNext();) {
            SmIdentityConstraint.Path path = (SmIdentityConstraint.Path) i.next();
            IdentityField field = new IdentityField(this, errorHandler);
            fields.add(field);
            scope.addField(path, field);
        }
    }

    public void fieldAdded() {
        matchedCount++;
        if (matchedCount == fields.size()) {
            // Values are copied in constraint field order, e.g. fields (a, b) yield [value of a,
            // value of b] for addSelection.
            ArrayList list = new ArrayList(matchedCount);
            for (int i = 0; i < matchedCount; i++) {
                list.add(((IdentityField) fields.get(i)).getTypedValue());
            }
            scope.addSelection(list);
        }
    }
}
