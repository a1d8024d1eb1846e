package com.tibco.xml.transform.impl.model;

/**
 * Receives the problems found while parsing a stylesheet.
 */
public interface ErrorReporter
{
    /**
     * Report a non-fatal problem with the stylesheet.
     *
     * @param e  the problem.
     */
    public void reportWarning(TmParseException e) throws TmParseException;

    /**
     * Report an error in the stylesheet.
     *
     * @param e  the problem.
     */
    public void reportError(TmParseException e) throws TmParseException;

    /**
     * Report a fatal problem with the stylesheet.
     *
     * @param e  the problem.
     */
    public void reportFatal(TmParseException e) throws TmParseException;

}
