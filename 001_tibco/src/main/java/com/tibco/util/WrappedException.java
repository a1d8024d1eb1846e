/*
 * An Exception that carries an optional culprit Throwable: getMessage joins its own message with
 * the culprit's, and the printStackTrace overloads print its own message followed by the culprit's
 * stack trace, falling back to the normal trace when there is no culprit.
 */
package com.tibco.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends Exception {
    protected Throwable culprit;

    /**
     * E.g. "load failed" with culprit message "no file" gives "load failed:\nno file"; with
     * neither message the result is empty.
     */
    public String getMessage() {
	StringBuffer message = new StringBuffer();
	String localMessage = super.getMessage();
	if (localMessage != null)
	    message.append(localMessage);
	if (culprit != null) {
	    String culpritMessage = culprit.getMessage();
	    if (culpritMessage != null) {
		if (localMessage != null)
		    message.append(":\n");
		message.append(culpritMessage);
	    }
	}
	return message.toString();
    }

    public Throwable getCulprit() {
	return culprit;
    }

    public void printStackTrace(PrintWriter stream) {
	if (culprit != null) {
	    String message = super.getMessage();
	    if (message != null)
		stream.println(message);
	    culprit.printStackTrace(stream);
	} else
	    super.printStackTrace(stream);
    }

    public void printStackTrace(PrintStream stream) {
	if (culprit != null) {
	    String message = super.getMessage();
	    if (message != null)
		stream.println(message);
	    culprit.printStackTrace(stream);
	} else
	    super.printStackTrace(stream);
    }

    /**
     * Routes through the PrintStream overload, so the culprit's trace is used here too.
     */
    public void printStackTrace() {
	printStackTrace(System.err);
    }

    public WrappedException(String what, Throwable culprit) {
	super(what);
	this.culprit = culprit;
    }

    public WrappedException(Throwable culprit) {
	this(null, culprit);
    }

    public WrappedException(String what) {
	super(what);
    }

    public WrappedException() {
    }
}
