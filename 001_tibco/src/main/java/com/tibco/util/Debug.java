package com.tibco.util;

import com.tibco.xml.schema.SmException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;

import org.xml.sax.SAXException;

/**
 * Class for writing debug messages.
 */
public final class Debug
{

    /** Flag read from the com.tibco.util.Debug.enabled property. */
    public static final boolean enabled =
	"true".equals(System.getProperty("com.tibco.util.Debug.enabled", "true"));

    /** Flag read from the com.tibco.util.Debug.strict property. */
    public static final boolean strict =
	"true".equals(System.getProperty("com.tibco.util.Debug.strict", "false"));

    /** Set the Debug class to use a caller-defined Catcher. */
    public static void setCatcher(Catcher newCatcher) { catcher = newCatcher; }

    /** Report that an abstract method has been invoked. */
    public static void assertAbstract()
    {
	reportFailure("Must be subclassed.", null);
    }

    /** Assert the truth of a statement. */
    public static void assertTrue(boolean isTrue) {
	if (!isTrue) reportFailure("Assertion failed.", null);
    }

    /** Report an assertion failure. */
    public static void assertTrue(boolean isTrue, String msg) {
	if (!isTrue) reportFailure(msg, null);
    }

    /** Report a caught Throwable. */
    public static void assertException(Throwable e) {	
	reportFailure("", e);
    }

    /** Report a caught Exception. */
    public static void assertException(Exception e) {	
	reportFailure("", e);
    }

    /** Report an assertion failure. */
    public static void assertException(String msg, Exception e) {
	reportFailure(msg, e);
    }

    /** Print a message. */
    public static void trace(String msg) {
	System.out.println(msg);
    }

    /** Print an Exception's stack trace. */
    public static void trace(Exception e) {
	System.out.println(getStackTrace(e));
    }

    /** Print a SAXException's stack trace. */
    public static void trace(SAXException e) {
	// When the SAXException wraps another exception, only that exception's toString is printed,
	// not a stack trace.
	if (e.getException() != null) System.out.println(e.getException());
	else System.out.println(getStackTrace(e));
    }

    /**
	Format an exception's stack trace as a String and return the result.
	This differs from the method {@link Exception#printStackTrace()},
	in that it supports nesting exceptions at run time.
	*/
    public static String getStackTrace(
	Throwable e
    ) {
	CharArrayWriter aw = new CharArrayWriter();
	PrintWriter pw = new PrintWriter(aw);
	// Only Exceptions are unwrapped. Errors are printed as they are.
	if (e instanceof Exception) e = unwrapException((Exception)e);
	e.printStackTrace(pw);
	aw.flush();
	aw.close();
	return aw.toString();
    }

    /**
	Given an exception, unwrap it and return the last-thrown exception,
	where the culprit might itself be embedding a culprit.  Return the argument
	if it is not SM.
	*/
    public static Exception unwrapException(
	Exception e
    ) {
	// Follows SAXException.getException and SmException.getCulprit. It stops at the first
	// exception that is neither type, or at the last wrapper whose nested value is null. For
	// example, a SAXException around an SmException around an IOException returns the IOException.
	while ((e instanceof SAXException) || (e instanceof SmException)) {
	    Exception current = e;
	    if (e instanceof SAXException) {
		e = ((SAXException)e).getException();
	    } else {
		e = ((SmException)e).getCulprit();
	    }
	    if (e == null) { e = current; break; }
	}
	return e;
    }

    /**
       Given a SAXException return an error message that contains all the
       error messages for the parsing exception. This goes through the
       levels of getException until it finds an exception that returns
       a null value from a getException method call.
    */
    public static String getErrorMessage(
	SAXException e
    ) {
	// Messages are listed outermost first, one per line, and null messages are skipped. The chain
	// ends at the first exception that is not a SAXException. If no message is found, the result
	// is an empty string.
	Throwable currentException = e;
	StringBuffer sb = new StringBuffer();
	do {
	    String message = currentException.getLocalizedMessage();
	    if (message != null) {
		if (sb.length() != 0) sb.append(lineSeparator);
		sb.append(message);
	    }
	    if (currentException instanceof SAXException) {
		currentException = ((SAXException)currentException).getException();
	    } else {
		currentException = null;
	    }
	} while (currentException != null);
	return sb.toString();
    }

    /** 
	Print the current stack trace to System.out.
	*/
    public static void printStackTrace() {
	try {
	    // Throwing and catching records the current stack, and this method's own frame is part of
	    // it.
	    throw new Exception();
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	}
    }

    static void reportFailure(
	String msg,
	Throwable e
    ) {
	// With a catcher installed, the failure is handed over and the method returns normally, so the
	// asserting code goes on. Without one, the failure is always thrown.
	if( catcher != null ){
	    // A failure with no exception becomes an AssertFailureException carrying msg, so the
	    // catcher always gets an object.
	    if(e == null) e = new AssertFailureException(msg);
	    if (e instanceof Exception) {
		e = unwrapException((Exception)e);
		catcher.catchException((Exception)e);
	    } else {
		catcher.catchThrowable(e);
	    }
	} else {
	    if  (e == null) throw new RuntimeException(msg);
	    else throw new RuntimeWrapException(msg, e);
	}
    }

    static class AssertFailureException extends RuntimeException {
	AssertFailureException(String msg) { super(msg); }
    };

    /**
     * This is set through setCatcher. Null means failures are thrown.
     */
    static Catcher catcher;

    /**
     * Read once, when the class is initialised.
     */
    private static final String lineSeparator =
	System.getProperty("line.separator");
}
