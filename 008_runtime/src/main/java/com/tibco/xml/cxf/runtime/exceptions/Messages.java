package com.tibco.xml.cxf.runtime.exceptions;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final String BUNDLE_NAME = "com.tibco.xml.cxf.runtime.exceptions.messages"; //$NON-NLS-1$

	/**
	 * Loaded once when the class initialises; a missing bundle fails class initialisation, not
	 * each lookup.
	 */
	private static final ResourceBundle BUNDLE = ResourceBundle
			.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * @param key An registered key that must match to a valid resource bundle message
	 * @return the string that is associated with the given key, or a message to 
	 *         state it's value is missing with the given key
	 */
	public static String getString(String key) {
		try {
			return BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key yields the key wrapped in '!', for example
			// "!FunctionException.message!", instead of an exception.
			return '!' + key + '!';
		}
	}
}
