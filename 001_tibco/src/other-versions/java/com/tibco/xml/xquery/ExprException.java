package com.tibco.xml.xquery;

import com.tibco.util.StripQualifiers;
import com.tibco.util.message.LocalizedException;

/**
 * The message pattern key and its arguments both depend on whether a message and a cause are
 * present. Keep the two methods testing the same conditions in the same order.
 */
public class ExprException extends LocalizedException {

	protected final String m_message; 
	private final Exception cause2;
	
	/**
	 * Example: message "x" with a cause selects "ExprExceptionMessageCause", and getArguments
	 * returns {"x", cause message}.
	 */
	public String getPatternKey() {
		if (m_message != null) {
			if (cause != null)
				return "ExprExceptionMessageCause";
			else
				return "ExprExceptionMessage";
		} else {
			if (cause != null)
				return "ExprExceptionCause";
			else
				return "ExprException";
		}
	}

	public Object[] getArguments() {
		if (m_message != null) {
			if (cause != null)
				return new Object[] { m_message, cause.getMessage() };
			else
				return new Object[] { m_message };			
		} else {
			if (cause != null)
				return new Object[] { cause.getMessage() };
			else
				return new Object[0];
		}
	}
	
	/**
	 * Uses getClass(), so a subclass in another package looks up its bundle against its own
	 * package.
	 */
	public String getResourceBundleBaseName() {
		return StripQualifiers.getPackageName(getClass())+".ExprException";
	}

	/**
	 * Returns the exception given to the constructor, or null for the constructors without one.
	 */
	public Exception getException() {
		return cause2;
	}

	/**
	 * Creates a new <code>ExprException</code> object.
	 */
	public ExprException() {
		super();
		m_message = null;
		cause2= null;
	}

	/**
	 * Creates a new <code>ExprException</code> object.
	 * 
	 * @param message a value
	 */
	public ExprException(String message) {
		super();
		m_message = message;
		cause2 = null;
	}

	/**
	 * Creates a new <code>ExprException</code> object.
	 * 
	 * @param ex a value
	 */
	public ExprException(Exception ex) {
		super(ex);
		m_message = null;
		this.cause2 = ex;
	}

	/**
	 * Creates a new <code>ExprException</code> object.
	 * 
	 * @param message a value
	 * @param ex a value
	 */
	public ExprException(String message, Exception ex) {
		super(ex);
		m_message = message;
		this.cause2=ex;
	}

}
