/*
 * Collects ExprException2 errors in an ArrayList, skipping any error equal to one already held. It
 * exposes size, membership and an array copy of the errors.
 */
package com.tibco.xml.xquery.expr;

import java.util.ArrayList;

/**
 * A growable list of errors, in the order they were added; an error equal to one already held is
 * not added again.
 */
public class DefaultErrorList implements ErrorList {

    private final ArrayList errors = new ArrayList();

    public int size() {
        return errors.size();
    }

    public boolean isEmpty() {
        return errors.isEmpty();
    }

    public boolean contains(ExprException2 e) {
        return errors.contains(e);
    }

    public ExprException2[] toArray() {
        return (ExprException2[]) errors.toArray(new ExprException2[errors.size()]);
    }

    public boolean add(ExprException2 e) {
        // contains scans the whole list with equals, so each add takes time linear in the list's
        // size.
        if (errors.contains(e)) {
            return false;
        }
        return errors.add(e);
    }

    public boolean addAll(ErrorList c) {
        boolean changed = false;
        ExprException2[] others = c.toArray();
        for (int i = 0; i < others.length; i++) {
            // Uses |= rather than || so every error of c is tried, even after an earlier one was
            // added.
            changed |= add(others[i]);
        }
        return changed;
    }
}
