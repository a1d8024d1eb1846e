/*
 * Signals that a named channel has no connection; the message names the channel.
 */
package com.tibco.xml.runtime;

public class MissingConnectionException extends Exception {
  public MissingConnectionException(String channelName) {
    super("Missing connection on channel: " + channelName);
  }
}
