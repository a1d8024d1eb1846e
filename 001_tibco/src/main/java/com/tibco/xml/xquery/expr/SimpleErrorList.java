/*
 * Holds at most one ExprException2 as a read-only ErrorList. A null field means the list is empty,
 * every query branches on that test, and both mutators throw.
 */
package com.tibco.xml.xquery.expr;

/**
 * A fixed list of no error or of one error, as the static checks return it.
 */
public final class SimpleErrorList implements ErrorList {

    /**
     * One shared empty list, which works because no method ever changes the field.
     */
    public static final ErrorList EMPTY = new SimpleErrorList(null);

    private final ExprException2 error;

    public SimpleErrorList(ExprException2 error) {
        this.error = error;
    }

    public int size() {
        return error == null ? 0 : 1;
    }

    public boolean isEmpty() {
        return error == null;
    }

    public boolean contains(ExprException2 e) {
        return error != null && error.equals(e);
    }

    public ExprException2[] toArray() {
        // Builds a new array on each call, so a caller writing into it never affects the list.
        return error == null ? new ExprException2[0] : new ExprException2[] {error};
    }

    /**
     * The list is fixed.
     */
    public boolean add(ExprException2 e) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(ErrorList c) {
        throw new UnsupportedOperationException();
    }
}
