/*
 * Checks the lexical form of an anyURI value and builds an XsAnyURI from it. parseAtomic scans
 * every character first, then runs checkValue on the raw text, builds the value, and runs
 * checkTypedValue on the result. coerceAtomic serializes an existing value and sends it back
 * through parseAtomic, so coerced values get the same checks.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.schema.SmType;

import java.net.MalformedURLException;

/**
 * Validates and parses anyURI values.
 */
class AnyUriType extends AbstractAtomicValidator {

	/**
	 * Characters that may not appear in a URI.
	 */
	static final String INVALID_URI_CHARS = "<>\"{}|\\^`";

	XmlAtomicValue parseAtomic(SmType type,
							   SerializationContext cx,
							   String value) throws SimpleTypeCompilerException {
		// check legality of uri
		if (value.startsWith("##", 0)) {
			// A value starting with "##" is rejected with error 7, which carries the value, the
			// type name and a sample URI.
			throw SimpleTypeValidatorBase.formatErrorThreeArgs(
																7,
																value,
																"anyURI",
																"scheme://absolute.or/relative#no_caret-braces-quotes.brackets.pipes-allowed");
		}
		for (int i = 0; i < value.length(); i++) {
			char nextChar = value.charAt(i);
			// Character codes below the space character (tabs, newlines and other controls) are
			// all reported as "whitespace".
			if (nextChar < ' ') {
				// catch whitespace and other control characters
				throw SimpleTypeValidatorBase.formatErrorOneArg(
																 20,
																 "whitespace");
			}
			else if (INVALID_URI_CHARS.indexOf(nextChar) >= 0) {
				// The error argument is the single offending character, such as "{".
				StringBuffer sb = new StringBuffer();
				sb.append(nextChar);
				throw SimpleTypeValidatorBase.formatErrorOneArg(
																 20,
																 sb.toString());
			}
			else if (nextChar == '%'
					 && (i + 2 >= value.length()
						 || (Character.digit(value.charAt(i + 1), 16) == -1) 
						 || (Character.digit(value.charAt(i + 2), 16) == -1))) {
				// Reached when a percent sign is not followed by two hex digits. In "a%2", i is 1
				// and i + 2 equals the length 3. In "%G1", 'G' has no hex value.
				throw SimpleTypeValidatorBase.createError(21);
			}
		}
		// checkValue sees the raw text only after the character scan has passed it.
		checkValue(type, value);
		try {
			// A MalformedURLException from the constructor is wrapped below as a compiler
			// exception.
			XsAnyURI url = new XsAnyURI(value);
			checkTypedValue(type, cx, url, "CHARACTER");
			return url;
		}
		catch (MalformedURLException e) {
			throw new SimpleTypeCompilerException(e, "malformed URL");
		}
	}
	
	XmlAtomicValue coerceAtomic(
			SmType type,
			SerializationContext cx, 
			XmlAtomicValue value) throws SimpleTypeCompilerException {
		// The serialized form is parsed again, so the character checks and both facet checks run
		// on coerced values too.
		return parseAtomic(type, cx, value.getSerializedForm(cx));
	}

}
