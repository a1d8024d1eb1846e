/*
 * Stand-in for the adapter SDK trace API (com.tibco.sdk, com.tibco.sdk.tools), which no
 * registry serves: only the members WssdkTrace4MTrace calls. Roles are mapped to sinks that write
 * lines to stdout, stderr or a rolling file.
 */
package com.tibco.sdk.tools;

/** A named destination of trace lines. */
public abstract class MSink {

    private final String name;

    protected MSink(Object app, String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract void write(String line);
}
