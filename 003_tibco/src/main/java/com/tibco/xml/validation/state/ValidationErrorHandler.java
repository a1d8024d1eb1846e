package com.tibco.xml.validation.state;

import com.tibco.xml.validation.exception.ValidationException;

/**
 * Handler interface for reporting validation exceptions.
 * 
 */
public interface ValidationErrorHandler {
    /**
     * Report an validation exception.
     * 
     * @param ve
     *            - the exception.
     * @param locationContext
     *            - the locator context.
     */
    public void validationException(ValidationException ve,
            LocationContext locationContext);

    /**
     * Add a validation exception to the validation exception list.
     * 
     * @param ve
     *            - the exception.
     */
    public void addToValidationErrorList(ValidationException ve);
}
