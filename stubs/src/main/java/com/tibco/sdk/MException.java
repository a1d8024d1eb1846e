/*
 * Stand-in for the adapter SDK trace API (com.tibco.sdk, com.tibco.sdk.tools), which no
 * registry serves: only the members WssdkTrace4MTrace calls. Roles are mapped to sinks that write
 * lines to stdout, stderr or a rolling file.
 */
package com.tibco.sdk;

/** An SDK failure, such as a trace file that cannot be opened. */
public class MException extends Exception {

    public MException(String message, Throwable cause) {
        super(message, cause);
    }
}
