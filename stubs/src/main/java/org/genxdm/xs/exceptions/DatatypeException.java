// Stand-in for org.genxdm.xs.exceptions.DatatypeException (not served): a value
// that is not valid for its simple type.
package org.genxdm.xs.exceptions;

public class DatatypeException extends Exception {
    private static final long serialVersionUID = 1L;

    public DatatypeException(String message) {
        super(message);
    }
}
