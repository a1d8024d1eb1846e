/*
 * Gathers diagnostics in order and answers counts and the most severe message. Adding to
 * EMPTY_LIST yields a new instance, so callers must keep the returned list, as EvalTypeInfo and
 * Parser do by reassigning.
 */
package com.tibco.xml.xmodel.xpath;

import java.util.ArrayList;

/**
 * The errors and warnings found in one formula. EMPTY_LIST is shared and never changed: adding to
 * it returns a new list.
 */
public final class ErrorMessageList {

    public static final ErrorMessageList EMPTY_LIST = new ErrorMessageList();

    private final ArrayList<ErrorMessage> messages = new ArrayList<ErrorMessage>();

    /** Adds the message (null is ignored) and returns the list that holds it. */
    public ErrorMessageList addMessage(ErrorMessage message) {
        if (message == null) {
            return this;
        }
        // Copy-on-write for the shared empty list only: the first message added to it starts a
        // fresh list, and later messages go into that same list.
        ErrorMessageList target = this == EMPTY_LIST ? new ErrorMessageList() : this;
        target.messages.add(message);
        return target;
    }

    public ErrorMessageList addMessages(ErrorMessageList list) {
        ErrorMessageList target = this;
        if (list != null) {
            for (ErrorMessage m : list.messages) {
                // target is reassigned so that, starting from EMPTY_LIST, the first message
                // switches to a new list and the rest follow it.
                target = target.addMessage(m);
            }
        }
        return target;
    }

    public int getCount() {
        return messages.size();
    }

    /** The messages as a list, in order. */
    public java.util.List<ErrorMessage> getErrorMessages() {
        // The list is backed by a fresh array, so it cannot change this list; Arrays.asList makes
        // it fixed-size.
        return java.util.Arrays.asList(getMessages());
    }

    public ErrorMessage[] getMessages() {
        return messages.toArray(new ErrorMessage[messages.size()]);
    }

    public int getErrorAndWarningCount() {
        int n = 0;
        for (ErrorMessage m : messages) {
            if (m.getType() == ErrorMessage.ERROR || m.getType() == ErrorMessage.WARNING) {
                n++;
            }
        }
        return n;
    }

    /** Messages that are neither errors nor warnings, such as hints. */
    public int getMarkerCount() {
        return messages.size() - getErrorAndWarningCount();
    }

    /** The first error, else the first warning, else null. */
    public ErrorMessage getFirstErrorOrWarningErrorMessage() {
        // Two passes make an error anywhere win: for [warning W, error E] this returns E, not the
        // earlier W.
        for (ErrorMessage m : messages) {
            if (m.getType() == ErrorMessage.ERROR) {
                return m;
            }
        }
        for (ErrorMessage m : messages) {
            if (m.getType() == ErrorMessage.WARNING) {
                return m;
            }
        }
        return null;
    }
}
