/*
 * Collects SAX warnings and errors in memory so they can be read back after parsing, while a fatal
 * error is thrown at once instead of stored. The two lists are filled through addToList, read
 * through getErrors and getWarnings, and emptied by clear.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.util.coll.Iterators;

import java.util.ArrayList;
import java.util.Iterator;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class ErrorCollector implements ErrorHandler {

	/**
	 * Both lists stay null until the first report of their kind arrives, so a collector that sees
	 * no warnings never allocates a warning list.
	 */
	protected ArrayList errors = null;
	protected ArrayList warnings = null;

	public void warning(SAXParseException arg0) {
		warnings = addToList(arg0, warnings);
	}

	public void error(SAXParseException arg0) {
		errors = addToList(arg0, errors);
	}

	/**
	 * Fatal errors never reach the errors list; the parse exception becomes the embedded exception
	 * of the thrown FatalErrorException.
	 */
	public void fatalError(SAXParseException arg0) throws SAXException {
		throw new FatalErrorException(arg0);
	}

	/**
	 * Returns an iterator over the live list, so a report added while the caller is still
	 * iterating makes ArrayList's fail-fast iterator throw ConcurrentModificationException.
	 */
	public Iterator getErrors() {
		return errors == null ? Iterators.EMPTY : errors.iterator();
	}

	public Iterator getWarnings() {
		return warnings == null ? Iterators.EMPTY : warnings.iterator();
	}

	public void clear() {
		if (warnings != null) {
			warnings.clear();
			warnings = null;
		}
		if (errors != null) {
			errors.clear();
			errors = null;
		}
	}

	/**
	 * The list must be stored back by the caller, because a new one is created when the given list
	 * is null.
	 */
	private static ArrayList addToList(SAXParseException arg0, ArrayList list) {
		if (list == null) {
			list = new ArrayList();
		}
		list.add(arg0);
		return list;
	}

	// ------------------------------------------------------------
	// inner classes

	/**
	 * Thrown when a fatal error is reported.
	 */
	public static final class FatalErrorException extends SAXException {
		public FatalErrorException(SAXParseException cause) {
			super(cause);
		}
	}

}
