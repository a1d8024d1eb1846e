/*
 * Base for content-model errors that share one message resource bundle; subclasses supply the
 * pattern key and its arguments.
 */
package com.tibco.xml.validation.complextype.exceptions;

import com.tibco.util.message.LocalizedException;

public abstract class ContentModelException extends LocalizedException {

	@Override
	public String getResourceBundleBaseName() {
		return "com/tibco/xml/validation/ContentModelValidator";
	}

	@Override
	public abstract String getPatternKey();

	@Override
	public abstract Object[] getArguments();

}
