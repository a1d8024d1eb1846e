/*
 * Stand-in for the adapter SDK trace API (com.tibco.sdk, com.tibco.sdk.tools), which no
 * registry serves: only the members WssdkTrace4MTrace calls. Roles are mapped to sinks that write
 * lines to stdout, stderr or a rolling file.
 */
package com.tibco.sdk.tools;

/** Writes trace lines to System.err. */
public class MStderrSink extends MSink {

    public MStderrSink(Object app, String name) {
        super(app, name);
    }

    public void write(String line) {
        System.err.println(line);
    }
}
