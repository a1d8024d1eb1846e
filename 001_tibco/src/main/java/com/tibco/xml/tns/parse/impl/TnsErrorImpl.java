/*
 * Holds one parse diagnostic (severity, position and message source) and builds its text on demand
 * in getMessage. Each constructor picks how the text is found. The first takes an argument array
 * with a bundle base name and key. The second takes a locale-independent message, tagged in the
 * argument array by a private marker object. The third takes a literal MessageFormat pattern with
 * one argument and no bundle. getMessage() and toString use the default locale, and toString puts
 * severity and position in front of the text.
 */
package com.tibco.xml.tns.parse.impl;

import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.util.localization.LocalizedMessageFormatter;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class TnsErrorImpl implements TnsError
{
    private TnsErrorSeverity m_severity;
    /**
     * This is either null or holds at least one element, so getMessage may read m_args[0] whenever
     * the array is non-null; the second constructor stores {LOCALE_MESSAGE_MARKER, message} here.
     */
    private Object[] m_args;
    private String m_patternKey;

    private String m_resourceBundleKey;
    /**
     * A value of -1 means the position is unknown, and toString then leaves it out.
     */
    private int m_lineNumber;
    private int m_column;

    /**
     * Sentinel compared by identity in m_args[0]; because it is private, no caller-supplied
     * argument array can contain it.
     */
    private static final Object LOCALE_MESSAGE_MARKER = new Object();
    
    public String getPatternKey()
    {
        return m_patternKey;
    }
    
    public Object[] getArguments()
    {
        return m_args;
    }
    
    public Format[] getFormat(final ResourceBundle rb)
    {
        /*
         * Formats are not supported at the moment.
         */
        return null;
    }
    
    public String getResourceBundleBaseName()
    {
        return m_resourceBundleKey;
    }
    
    /**
     * @return null if the parameter is null or empty. Otherwise the parameter.
     */
    private static Object[] nullIfEmpty(final Object[] args)
    {
        // Turning empty arrays into null keeps the m_args rule that a non-null array has an
        // element at index 0.
        if (args == null || args.length == 0)
        {
            return null;
        }
        return args;
    }
    public TnsErrorSeverity getSeverity()
    {
        return m_severity;
    }
    public String getCode()
    {
        return m_patternKey;
    }
    public String getMessage()
    {
        return getMessage(Locale.getDefault());
    }
    public String getMessage(Locale aLocale)
    {
        // With no bundle and no marker, m_patternKey is itself the pattern, e.g. "Cannot read {0}"
        // with {"a.xsd"} gives "Cannot read a.xsd".
        if (m_resourceBundleKey == null && (m_args == null || m_args[0] != LOCALE_MESSAGE_MARKER))
        {
            /*
             * No resourceBundleKey
             * Treat m_patternKey as the message text
             */
            return MessageFormat.format(m_patternKey, m_args);
        }

        try
        {
            // The wrapped message is formatted in the requested locale with its own bundle base
            // name. That text becomes argument {0} of the bundle pattern when both bundle and key
            // are set, or is returned alone otherwise.
            if (m_args != null && m_args[0] == LOCALE_MESSAGE_MARKER)
            {
                final LocaleIndependentMessage key = (LocaleIndependentMessage)m_args[1];
                final String prefix =
                    LocalizedMessageFormatter.formatMessage(key, aLocale, key.getResourceBundleBaseName());

                return (m_resourceBundleKey != null && m_patternKey != null)
                    ? MessageFormat.format(
                        ResourceBundle.getBundle(m_resourceBundleKey, aLocale).getString(m_patternKey), prefix)
                    : prefix;
            }

            return
                MessageFormat.format(
                    ResourceBundle.getBundle(m_resourceBundleKey, aLocale).getString(m_patternKey),
                    m_args);
        }
        catch (RuntimeException e)
        {
            // Lookup failures such as MissingResourceException from getBundle or getString, and
            // malformed patterns, end here; the exception's message becomes the returned text
            // instead of propagating.
            e.printStackTrace();
            return e.getLocalizedMessage();
        }
    }
    public int getLineNumber()
    {
        return m_lineNumber;
    }
    public int getColumn()
    {
        return m_column;
    }
    
    public String toString()
    {
        StringBuffer b = new StringBuffer(m_severity.toString());
        if (m_lineNumber != -1)
        {
            b.append(':');
            b.append(m_lineNumber);
            if (m_column != -1)
            {
                b.append(':');
                b.append(m_column);
            }
        }
        b.append(' ');
        b.append(getMessage());
        return b.toString();
    }

    public TnsErrorImpl(final TnsErrorSeverity aSeverity,
                        final String resourceBundleKey, final String patternKey,
                        final Object[] args, final int lineNumber, final int column)
    {
        m_severity = aSeverity;
        m_args = nullIfEmpty(args);
        m_patternKey = patternKey;
        m_resourceBundleKey = resourceBundleKey;
        m_lineNumber = lineNumber;
        m_column = column;
    }

    public TnsErrorImpl(final TnsErrorSeverity aSeverity,
                        final String resourceBundleKey, final String patternKey,
                        final LocaleIndependentMessage key, final int lineNumber, final int column)
    {
        m_severity = aSeverity;
        m_args = new Object[]{LOCALE_MESSAGE_MARKER, key};

        m_patternKey = patternKey;
        m_resourceBundleKey = resourceBundleKey;
        m_lineNumber = lineNumber;
        m_column = column;
    }

    /**
     * Creates an error without a resource bundle: the pattern is formatted
     * directly with the message as its only argument.
     */
    public TnsErrorImpl(TnsErrorSeverity aSeverity, final String pattern,
                        final String message, final int lineNumber, final int column)
    {
        // m_resourceBundleKey stays null, so getMessage takes the literal-pattern path.
        m_severity = aSeverity;
        m_patternKey = pattern;
        m_args = new Object[]{message};
        m_lineNumber = lineNumber;
        m_column = column;
    }
}
