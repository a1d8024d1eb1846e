/*
 * Signals that a custom XPath function could not be invoked. It keeps the function's qualified
 * name and the underlying exception, and formats both into a localized message.
 */
package com.tibco.xml.cxf.runtime.exceptions;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.err.ExprException;

/**
 * Runtime exception used to denote if a custom function cannot be invoked.
 *
 */
public class FunctionAccessException extends ExprException {
	private static final long serialVersionUID = 8142126143808554560L;
	private final QName name;
	private final Exception cause;

	public FunctionAccessException(QName name, Exception cause) {
		super(name);
		this.name = name;
		this.cause = cause;
	}

	public String getLocalizedMessage(Locale locale) {
		// A reflective invocation wraps whatever the invoked method threw, so the message reports
		// that inner exception. If the wrapper holds no inner exception, its own message is used
		// instead.
		if (cause instanceof java.lang.reflect.InvocationTargetException) {
			Throwable cause1 = ((InvocationTargetException)cause).getTargetException();
			if (cause1 != null) {
				return MessageFormat.format(Messages.getString("FunctionAccessException.message"),name,cause1.getLocalizedMessage());
			}
		}
		return MessageFormat.format(Messages.getString("FunctionAccessException.message"),name,cause.getLocalizedMessage());
	}

	public Object[] getArguments() {
		return null;
	}

}
