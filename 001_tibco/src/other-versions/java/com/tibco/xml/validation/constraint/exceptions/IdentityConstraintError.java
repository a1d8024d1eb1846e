/*
 * Exception for a broken identity constraint. It keeps the schema constraint and builds its
 * message from the constraint's name and category followed by the detail text it was given.
 * getMessage and toString return the same text.
 */
package com.tibco.xml.validation.constraint.exceptions;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmIdentityConstraint;

public class IdentityConstraintError extends Exception{
    private final SmIdentityConstraint constraint;
    
    /**
     * Returns the identity constraint this is an error for.
     * 
     */
    public SmComponent getSchemaComponent() {
        return constraint;
    }
    
    /**
     * Returns a human-readable description of this error.
     * 
     */
    public String toString() {
        StringBuffer b= new StringBuffer();
        b.append(" \"")
         .append(constraint.getName())
         .append("\" ");
        // Category 0 is written as key, 1 as keyref and 2 as unique. Any other value adds nothing,
        // which leaves two spaces after the quoted name.
        switch (constraint.getCategory()) {
            case 0:
                b.append("key");
                break;
                
            case 1:
                b.append("keyref");
                break;
                
            case 2:
                b.append("unique");
                break;
        }
        // super.getMessage() returns the raw detail text; calling this class's own getMessage here
        // would recurse forever. For example, name "k", category 0 and message "x" give  "k" key
        // constraint error: x.
        b.append(" constraint error: ")
         .append(super.getMessage());
        return b.toString();
    }
    
    public String getMessage() {
        return toString();
    }
    
    public IdentityConstraintError(SmIdentityConstraint schemaComponent, String message) {
        super(message);
        constraint= schemaComponent;
    }
}
