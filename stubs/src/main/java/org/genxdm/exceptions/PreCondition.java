// Stand-in for org.genxdm.exceptions.PreCondition (not served): argument checks.
package org.genxdm.exceptions;

public final class PreCondition {
    private PreCondition() {
    }

    /** Returns the argument, or throws IllegalArgumentException naming it when it is null. */
    public static <T> T assertArgumentNotNull(T argument, String name) {
        if (argument == null) {
            throw new IllegalArgumentException(name + " must not be null");
        }
        return argument;
    }
}
