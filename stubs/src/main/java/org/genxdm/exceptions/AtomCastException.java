// Stand-in for org.genxdm.exceptions.AtomCastException (not served): a lexical
// form that does not cast to the asked atomic type.
package org.genxdm.exceptions;

public class AtomCastException extends Exception {
    private static final long serialVersionUID = 1L;

    public AtomCastException(String message) {
        super(message);
    }
}
