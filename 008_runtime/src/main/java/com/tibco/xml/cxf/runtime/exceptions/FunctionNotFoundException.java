package com.tibco.xml.cxf.runtime.exceptions;

import java.text.MessageFormat;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.err.ExprException;

/**
 * Error to indicate that for a function name, no Java Method could be found.
 * <p> This exception is expected to be thrown from ICustomFunction impls, so
 * that the Runtime can throw one that is understandably by the XS framework.
 * 
 *
 */
public class FunctionNotFoundException extends ExprException {

	private static final long serialVersionUID = -7930459250389629319L;
	private final QName name;

	public FunctionNotFoundException(QName name) {
		super(name);
		this.name = name;
	}

	public String getLocalizedMessage(Locale arg0) {
		// The bundle key is NonFunctionFoundException.message, not named after this class;
		// renaming only one side makes getString return the !key! placeholder.
		return MessageFormat.format(Messages.getString("NonFunctionFoundException.message"), name);
	}

	public Object[] getArguments() {
		return null;
	}

}
