package com.tibco.util.localization;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A concrete class to parse the contents of a {@link LocaleIndependentMessage}
 * and create a Locale-aware message text.
 */
public class LocalizedMessageFormatter
{
    /**
     * Construct a well-formatted, but potentially broken, message.
     * <p/>
     * If the pattern key is missing from the bundle, a "##MISSING key" text
     * is returned instead of the formatted message.
     *
     * @param message    A LocaleIndependentMessage object
     * @param locale     a Locale for the message baseName
     * @param baseName   the baseName of the concrete implementation to use.
     *                   It is simply passed to ResourceBundle.getBundle().
     *                   It may be a fully qualified classname or a resource
     *                   bundle that lives on the classpath.
     */
    public static String formatMessage(LocaleIndependentMessage message,
                                       Locale locale,
                                       String baseName )
    {
        // A missing bundle throws MissingResourceException here, outside the try below, so it
        // propagates instead of producing "##MISSING" text.
        ResourceBundle res = ResourceBundle.getBundle(baseName, locale);
        MessageFormat patternFormatter = new MessageFormat("");
        // Set the locale before applyPattern, because MessageFormat builds number and date
        // subformats from its current locale when the pattern is applied.
        patternFormatter.setLocale(locale);

        // Locale the pattern
        String pattern = message.getPatternKey();
        // Keys starting with "##" are used as the pattern itself rather than looked up in the
        // bundle.
        if (!pattern.startsWith("##")) {
		    try{
			    patternFormatter.applyPattern(res.getString(pattern));
			}
			catch (MissingResourceException mre) {
				return new StringBuffer()
				  .append("##MISSING key ")
				  .append(pattern)
                  .append(" in bundle ")
                  .append(baseName)
			      .append(" for language ")
				  .append(locale.getLanguage())
				  .append(", and country ")
				  .append(locale.getCountry())
				  .append(".")
				  .toString();
			}
		}
		else {
			// Use raw string
            patternFormatter.applyPattern(pattern);
		}

        // Get formats.
		Format [] fmts = message.getFormat(res);
		// Null keeps the subformats parsed from the pattern.
		if (fmts != null) {
            patternFormatter.setFormats(fmts);
        }

		// Format with arguments.
        return patternFormatter.format(message.getArguments());
    }
}
