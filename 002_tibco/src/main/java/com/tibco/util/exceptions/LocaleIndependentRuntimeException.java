package com.tibco.util.exceptions;

import com.tibco.util.RuntimeWrapException;
import com.tibco.util.localization.LocaleIndependentMessage;

import java.text.Format;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This is an abstract base class for runtime exceptions which need to define
 * error messages in an I18N/L10N environment. This class defines abstract
 * methods which must be implemented by subclass exceptions to define error
 * messages and other information which does not depend on the locale.
 * 
 *
 */
public abstract class LocaleIndependentRuntimeException extends RuntimeWrapException implements LocaleIndependentMessage {

	public LocaleIndependentRuntimeException() {
		super(null);
	}

	public LocaleIndependentRuntimeException(Throwable cause) {
		super(cause);
	}

	/**
	 * Null keeps the pattern's own formats. Subclasses may return replacements.
	 */
	public Format[] getFormat(ResourceBundle rb) {
		return null;
	}

	/**
	 * Delegates, so every message is formatted from the bundle in the default locale.
	 */
	public String getMessage() {
		return getLocalizedMessage();
	}

	public String getLocalizedMessage() {
		return MessageFormatter.formatMessage(this, Locale.getDefault(), getResourceBundleBaseName());
	}

	public String getLocalizedMessage(Locale loc) {
		return MessageFormatter.formatMessage(this, loc, getResourceBundleBaseName());
	}
}
