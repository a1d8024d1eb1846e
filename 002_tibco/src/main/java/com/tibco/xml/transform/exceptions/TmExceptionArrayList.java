/*
 * Keeps transform exceptions in insertion order in an ArrayList and counts them by severity. Its
 * iterators wrap the list's own iterator, so their remove deletes from this list.
 */
package com.tibco.xml.transform.exceptions;

import java.util.ArrayList;

/**
 * This is an implementation of {@link TmExceptionList}. It uses
 * an java.util.List under the hood.
 */
public final class TmExceptionArrayList implements TmExceptionList {

    private final ArrayList exceptions = new ArrayList();

    public int size() {
        return exceptions.size();
    }

    public TmExceptionIterator iterator() {
        return new TmExceptionIteratorAdapter(exceptions.iterator());
    }

    public boolean add(TmException e) {
        return exceptions.add(e);
    }

    /**
     * Copies the other collection first, so passing this list itself does not change it while it
     * is being iterated. Returns false when the other collection is empty.
     */
    public boolean addAll(TmExceptionCollection collection) {
        final ArrayList list = new ArrayList(collection.size());
        for (final TmExceptionIterator i = collection.iterator(); i.hasNext();) {
            list.add(i.next());
        }
        return exceptions.addAll(list);
    }

    /**
     * Severities are compared by identity, which readResolve keeps valid across serialization. For
     * entries ERROR, WARNING, MARKER and AUTOCAST this returns 2.
     */
    public int getErrorAndWarningCount() {
        int errorAndWarningCount = 0;
        for (final TmExceptionIterator i = iterator(); i.hasNext();) {
            final TmExceptionSeverity severity = i.next().getSeverity();
            if (severity == TmExceptionSeverity.ERROR || severity == TmExceptionSeverity.WARNING) {
                errorAndWarningCount ++;
            }
        }
        return errorAndWarningCount;
    }

    /**
     * Counts MARKER only, so the same four entries give 1.
     */
    public int getMarkerCount() {
        int markerCount = 0;
        for (final TmExceptionIterator i = iterator(); i.hasNext();) {
            final TmExceptionSeverity severity = i.next().getSeverity();
            if (severity == TmExceptionSeverity.MARKER) {
                markerCount ++;
            }
        }
        return markerCount;
    }
}
