package com.tibco.util.exceptions;

import com.tibco.util.localization.LocaleIndependentMessage;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.text.Format;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * This is an abstract base class for exceptions which need to define error
 * messages in an I18N/L10N environment. This class defines abstract methods
 * which must be implemented by subclass exceptions to define error messages and
 * other information which does not depend on the locale.
 * 
 *
 */

public abstract class LocaleIndependentException extends Exception implements LocaleIndependentMessage {

    protected final Throwable m_cause;

    protected LocaleIndependentException() {
        m_cause = null;
    }

    protected LocaleIndependentException(Throwable cause) {
        m_cause = cause;
    }

    /**
     * Null keeps the formats the pattern declares. Override to replace them.
     */
    public Format[] getFormat(ResourceBundle rb) {
        return null;
    }

    /**
     * Always the default-locale text, so plain getMessage callers see localized output.
     */
    @Override
    public String getMessage() {
        return getLocalizedMessage();
    }

    @Override
    public String getLocalizedMessage() {
        return MessageFormatter.formatMessage(this, Locale.getDefault(), getResourceBundleBaseName());
    }

    public String getLocalizedMessage(Locale loc) {
        return MessageFormatter.formatMessage(this, loc, getResourceBundleBaseName());
    }

	/**
	 * With a cause, this prints this exception's message and then the cause's trace, instead of
	 * this exception's own trace. Without a cause, the standard trace is printed.
	 */
	@Override
	public void printStackTrace(PrintWriter stream) {
		if (m_cause != null) {
			String msg = getLocalizedMessage();
			if (msg != null) {
				stream.println(msg);
			}
			m_cause.printStackTrace(stream);
		} else {
			super.printStackTrace(stream);
		}
	}

	/**
	 * Follows the same cause rule as the PrintWriter overload.
	 */
	@Override
	public void printStackTrace(PrintStream stream) {
		if (m_cause != null) {
			String msg = getLocalizedMessage();
			if (msg != null) {
				stream.println(msg);
			}
			m_cause.printStackTrace(stream);
		} else {
			super.printStackTrace(stream);
		}
	}

	/**
	 * Goes through the PrintStream overload, so the cause rule also applies on System.err.
	 */
	@Override
	public void printStackTrace() {
		printStackTrace(System.err);
	}
}
