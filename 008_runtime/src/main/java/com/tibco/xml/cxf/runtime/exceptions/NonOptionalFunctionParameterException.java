/*
 * Signals that a required parameter of a custom XPath function was not set. Its message is built
 * from the function's qualified name and the parameter annotation's name.
 */
package com.tibco.xml.cxf.runtime.exceptions;

import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;

import java.text.MessageFormat;
import java.util.Locale;

import javax.xml.namespace.QName;

import org.genxdm.xpath.v20.err.ExprException;

/**
 * Runtime exception used to notify that a function parameter was not optional and it was not set.
 *
 */
public class NonOptionalFunctionParameterException extends ExprException {
	private static final long serialVersionUID = -1007290709681859211L;
	private QName name;
	private XPathFunctionParameter parameter;

	public NonOptionalFunctionParameterException(QName name,
			XPathFunctionParameter parameter) {
		super(name);
		this.parameter = parameter;
		this.name = name;
	}

	public String getLocalizedMessage(Locale locale) {
		// The pattern receives the function name as argument 0 and the parameter's declared name
		// as argument 1. The locale argument is not consulted.
		return MessageFormat.format(Messages.getString("NonOptionalFunctionParameterException.message"),name,parameter.name());
	}

	public Object[] getArguments() {
		return null;
	}
}
