/*
 * Reports, at a caller-chosen severity with code XTSE0020, a value other than yes or no.
 * getArguments yields the code followed by the offending string.
 */
package com.tibco.xml.transform.exceptions;

/**
 * Expecting "yes" or "no" got something else instead.
 */
public class TmExpectingYesOrNoGotSomethingElseException extends TmException {

    private final String m_somethingElse;

    public TmExpectingYesOrNoGotSomethingElseException(
        TmExceptionSeverity severity, String somethingElse) {
        super(severity, "XTSE0020");
        m_somethingElse = somethingElse;
    }

    public String getPatternKey() {
        return "TmExpectingYesOrNoGotSomethingElseException";
    }

    public Object[] getArguments() {
        return new Object[] {getCode(), m_somethingElse};
    }
}
