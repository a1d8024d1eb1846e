/*
 * Describes one schema error through its severity, its message code, its text in the default or a
 * given locale, and its line and column; the message patterns put the detail in place of {0}.
 */
package com.tibco.xml.tns.parse;

import com.tibco.util.localization.LocaleIndependentMessage;

import java.util.Locale;

/**
 * Representation of an error in a schema
 */
public interface TnsError extends LocaleIndependentMessage {

	/**
	 * Used for line and column when no position is known; addException passes it for both.
	 */
	static final int UNKNOWN = -1;

	/**
	 * {0} is the details.
	 */
	String MALFORMED_XML = "Malformed XML: {0}";
	String EXCEPTION = "Exception in code: {0}. See console for details";
	String SYNTACTIC = "Syntactic error in data: {0}";
	/**
	 * {0}: location
	 */
	String BAD_LOCATION = "No document for location: {0}";
	String BAD_QNAME = "Resolution Error: {0}";

	public TnsErrorSeverity getSeverity();

	public String getCode();

	public String getMessage();
	public String getMessage(Locale locale);
	public int getLineNumber();
	public int getColumn();

}
