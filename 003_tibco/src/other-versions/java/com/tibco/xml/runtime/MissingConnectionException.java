/*
 * Checked exception whose message names the channel that has no connection.
 */
package com.tibco.xml.runtime;

public class MissingConnectionException extends Exception {

	public MissingConnectionException(String channel) {
		super("Missing connection on channel: " + channel);
	}

}
