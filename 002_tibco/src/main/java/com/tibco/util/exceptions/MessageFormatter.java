package com.tibco.util.exceptions;

import com.tibco.util.localization.LocaleIndependentMessage;

import java.text.Format;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class contains common code that generates translated error messages for
 * both checked and runtime local-independent exceptions
 * 
 *
 */

final class MessageFormatter {

	/**
	 * Format a message for the given LocaleIndependentMessage, in the given
	 * Locale.
	 * 
	 * @param msg
	 *            a locale independent message describing what has gone wrong
	 * @param loc
	 *            the Locale in which the message should be printed
	 * @return a formatted message
	 */
	public static String formatMessage(final LocaleIndependentMessage msg,final Locale loc,String rbaseName) {
		
		ResourceBundle rb;
		// Tries the context classloader first, then this class's loader. If both fail, a marker
		// text is returned instead of an exception.
		try {
			// try using the context classloader
			rb = ResourceBundle.getBundle(rbaseName, loc,Thread.currentThread().getContextClassLoader());
		} catch (MissingResourceException ex) {
			try {
				rb = ResourceBundle.getBundle(rbaseName, loc, MessageFormatter.class.getClassLoader());
			} catch (MissingResourceException e) {			
				return "##MISSING bundle "
				+ rbaseName + " for language "
				+ loc.getLanguage() + ", and country "
				+ loc.getCountry() + ": key is"
				+ msg.getPatternKey() + '.';
			}		
		}

		// The locale is set before applyPattern because number and date subformats are built from
		// it.
		final MessageFormat mf = new MessageFormat("");
		mf.setLocale(loc);

		// extract pattern for the message from the resource bundle with the
		// given key.
		final String javaPatternKey = msg.getPatternKey();
		// Keys beginning with "##" skip the bundle and are formatted directly, e.g. "##{0}
		// failed".
		if (!javaPatternKey.startsWith("##"))  {
			try {
				mf.applyPattern(rb.getString(javaPatternKey));
			} catch (MissingResourceException e) {
				return "##MISSING key "
				+ javaPatternKey + " in bundle " + rbaseName
				+ " for language " + loc.getLanguage()
				+ ", and country "+loc.getCountry() + '.';
			} 
		} else
			// the key itself is the pattern
			mf.applyPattern(javaPatternKey);
			
		final Format[] specialFormat = msg.getFormat(rb);
		// setFormats replaces formats in the order their arguments appear in the pattern.
		if (specialFormat != null)
			mf.setFormats(specialFormat);

		return mf.format(msg.getArguments());
	}
}
