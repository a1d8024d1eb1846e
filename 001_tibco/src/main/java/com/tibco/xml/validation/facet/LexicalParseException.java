/*
 * Abstract base for lexical parse failures; subclasses supply the message key, arguments and
 * resource bundle name.
 */
package com.tibco.xml.validation.facet;

import com.tibco.util.message.LocalizedException;

public abstract class LexicalParseException extends LocalizedException {

	public abstract String getPatternKey();
	public abstract Object[] getArguments();
	public abstract String getResourceBundleBaseName();
}
