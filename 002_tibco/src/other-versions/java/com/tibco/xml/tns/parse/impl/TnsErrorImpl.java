/*
 * Holds one parse error's severity, position and message parts, and builds its text only when
 * getMessage is called. The three constructors store one of three message forms: a bundle key with
 * format arguments, a bundle key around a LocaleIndependentMessage flagged by a private marker in
 * the argument array, or a literal pattern with the systemId as its only argument.
 * getMessage(Locale) tells these forms apart by whether a bundle name is set and whether the
 * marker is present. toString puts the severity and position in front of the default-locale
 * message.
 */
package com.tibco.xml.tns.parse.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.util.localization.MessageLocalizer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * A simple, key-looked-up, implementation of TnsError.
 */
public class TnsErrorImpl implements TnsError {
    private TnsErrorSeverity severity;
    private Object[] arguments;
    private String patternKey;
    private String resourceBundleBaseName;
    /**
     * Both use -1 for an unknown position; toString leaves out any value that is -1.
     */
    private int lineNumber;
    private int column;

    
    /**
     *
     * @see com.tibco.xml.tns.parse.TnsError#getPatternKey()
     */
	public String getPatternKey() {
		return patternKey;
	}

	
    /**
     *
     * @see com.tibco.xml.tns.parse.TnsError#getArguments()
     */
	public Object[] getArguments() {
		return arguments;
	}

	
    /**
     *
     * @see com.tibco.xml.tns.parse.TnsError#getFormat(ResourceBundle)
     */
	public Format[] getFormat(ResourceBundle bundle) {
		// Always returns null, whatever bundle is passed.
		return null;
	}



    /**
     *
     * @see com.tibco.xml.tns.parse.TnsError#getResourceBundleBaseName()
     */
	public String getResourceBundleBaseName() {
		return resourceBundleBaseName;
	}


	/** Marks an argument array holding a LocaleIndependentMessage as its second element. */
	private static final Object localeMarker = new Object();

    public TnsErrorImpl(TnsErrorSeverity severity,
                        String resourceBundleBaseName,
                        String patternKey,
                        Object[] arguments,
                        int lineNumber,
                        int column) {
        this.severity = severity;
        // An empty array is stored as null, so the arguments[0] checks in getMessage never index
        // an empty array.
        this.arguments = nullIfEmpty(arguments);
        this.patternKey = patternKey;
        this.resourceBundleBaseName = resourceBundleBaseName;
        this.lineNumber = lineNumber;
        this.column = column;
    }


    public TnsErrorImpl(TnsErrorSeverity severity,
                        String resourceBundleBaseName,
                        String patternKey,
                        LocaleIndependentMessage message,
                        int lineNumber,
                        int column) {
        this.severity = severity;
        // The marker sits at index 0 and the wrapped message at index 1; getMessage finds this
        // form by comparing index 0 to the marker by identity.
        this.arguments = new Object[] { localeMarker, message };
        this.patternKey = patternKey;
        this.resourceBundleBaseName = resourceBundleBaseName;
        this.lineNumber = lineNumber;
        this.column = column;
    }


    @Deprecated
    public TnsErrorImpl(TnsErrorSeverity severity,
                         String message,
                         String systemId,
                         int lineNumber,
                         int column) {
        this.severity = severity;
        // No bundle name is set, so getMessage formats this text directly: "Cannot read {0}" with
        // systemId "a.xsd" gives "Cannot read a.xsd".
        this.patternKey = message;
        this.arguments = new Object[] { systemId };
        this.lineNumber = lineNumber;
        this.column = column;
    }

    private static Object[] nullIfEmpty(Object[] arguments) {
        if (arguments == null || arguments.length == 0) {
            return null;
        }
        return arguments;
    }

    public TnsErrorSeverity getSeverity() {
        return severity;
    }


    public String getCode() {
        return patternKey;
    }


    public String getMessage() {
        return getMessage(Locale.getDefault());
    }

        /**
     * Obtain a version of the message specific to a Locale.  If a bundleName
     * does not exist, it is assumed that the message is already specific to
     * that Locale
     */
    public String getMessage(Locale locale) {
        // Literal-pattern form: with no bundle name and no marker, patternKey itself is the
        // MessageFormat pattern, and null arguments leave it unformatted.
        if (resourceBundleBaseName == null && (arguments == null || arguments[0] != localeMarker)) {
            return MessageFormat.format(patternKey, arguments);
        }
        try {
            // The wrapped message is localized with its own bundle name. Without an outer bundle
            // or key it is returned as is; otherwise it becomes argument {0} of the outer pattern.
            if (arguments != null && arguments[0] == localeMarker) {
                LocaleIndependentMessage arg = (LocaleIndependentMessage) arguments[1];
                String message = MessageLocalizer.getLocalizedMessage(arg, locale, arg.getResourceBundleBaseName());
                if (resourceBundleBaseName == null || patternKey == null) {
                    return message;
                }

                ResourceBundle resourceBundle = ResourceBundle.getBundle(resourceBundleBaseName,
                        locale, Thread.currentThread().getContextClassLoader());
                return MessageFormat.format(resourceBundle.getString(patternKey), message);
            }
            ResourceBundle resourceBundle = ResourceBundle.getBundle(resourceBundleBaseName,
                    locale, Thread.currentThread().getContextClassLoader());
            return MessageFormat.format(resourceBundle.getString(patternKey), arguments);
        } catch (RuntimeException e) {
            e.printStackTrace();
            //to make it non Locale
            return e.getLocalizedMessage();
        }
    }


    public int getLineNumber() {
        return lineNumber;
    }


    public int getColumn() {
        return column;
    }


    @Override
    public String toString() {
        StringBuffer m = new StringBuffer(severity.toString());
        if (lineNumber != -1) {
            m.append(':').append(lineNumber);
            if (column != -1) {
                m.append(':').append(column);
            }
        }
        m.append(' ').append(getMessage());
        return m.toString();
    }
}
