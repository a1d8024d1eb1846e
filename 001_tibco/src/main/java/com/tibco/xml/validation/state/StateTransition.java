/*
 * Hooks for validating a transition: validateStart receives a handler and context, validateEnd
 * only the handler.
 */
package com.tibco.xml.validation.state;

import com.tibco.xml.validation.exception.ValidationExceptionBase;

public interface StateTransition {
	void validateStart(ValidationExceptionBase eventHandler,
			ValidationContext context);

	void validateEnd(ValidationExceptionBase eventHandler);
}
