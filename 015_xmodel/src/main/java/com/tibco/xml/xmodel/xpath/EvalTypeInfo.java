/*
 * Errors accumulate in an ErrorMessageList that starts as the shared EMPTY_LIST; turning recording
 * off lets a computation run without reporting.
 */
package com.tibco.xml.xmodel.xpath;

/**
 * Collects the errors found while an expression's type is computed.
 */
public class EvalTypeInfo {

    private boolean recordErrors = true;
    private ErrorMessageList errors = ErrorMessageList.EMPTY_LIST;

    public void setRecordErrors(boolean recordErrors) {
        this.recordErrors = recordErrors;
    }

    /** Records the error; a null error, or any error while recording is off, is dropped. */
    public void addError(ErrorMessage error) {
        if (recordErrors && error != null) {
            // Reassigned because the first add to EMPTY_LIST returns a new list.
            errors = errors.addMessage(error);
        }
    }

    public ErrorMessageList getErrors() {
        return errors;
    }
}
