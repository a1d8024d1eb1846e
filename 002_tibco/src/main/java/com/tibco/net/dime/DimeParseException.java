/*
 * Checked exception with a message, thrown by the parser on malformed DIME input.
 */
package com.tibco.net.dime;

/**
 * DimeParseException
 * 
 *
 */
public class DimeParseException extends Exception {

	public DimeParseException(String message) {
		super(message);
	}
}
