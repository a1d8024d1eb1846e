package com.tibco.xml.validation.constraints;

/**
 * A default constraint violation when no other more specific type is more appropriate.
 */
public class DefaultConstraintViolation extends Exception {

    /**
     * Holds only the message text, for the error and warning remarks of DefaultConstraintChecker.
     */
    public DefaultConstraintViolation(String msg) {
        super(msg);
    }

}
