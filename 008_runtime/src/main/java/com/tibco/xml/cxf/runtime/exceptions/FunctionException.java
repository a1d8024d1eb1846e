package com.tibco.xml.cxf.runtime.exceptions;

import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.err.ExprException;

/**
 * Error to indicate an error when calling a valid Java Method was invoked, but 
 * an errored occurred or was expected - therefore the reflection call went through but 
 * failed.
 * <p> This exception is expected to contain the underlying reason for the function 
 * invocation's raised exception, which is added as cause.
 * 
 *
 */
public class FunctionException extends ExprException {

	private static final long serialVersionUID = -6614965894035619946L;
	private final QName name;
	private final Exception cause;

	public FunctionException(QName name, Exception aCause) {
		super(name);
		this.name = name;
		this.cause = aCause;
	}

	/**
	 * Overrides the no-argument form, whereas the sibling exceptions define the Locale form.
	 */
	@Override
	public String getLocalizedMessage() {
		// An InvocationTargetException is unwrapped so the invoked method's own failure message is
		// reported.
		if (cause instanceof InvocationTargetException) {
			Throwable e = ((InvocationTargetException) cause).getTargetException();
			if (e != null) {
				return MessageFormat.format(
						Messages.getString("FunctionException.message"), name, e.getLocalizedMessage());
			}
		}
		// The cause must be non-null, since its message is read whenever there is no wrapped
		// target.
		return MessageFormat.format(Messages.getString("FunctionException.message"), name, cause.getLocalizedMessage());

	}

	public Object[] getArguments() {
		return null;
	}

}
