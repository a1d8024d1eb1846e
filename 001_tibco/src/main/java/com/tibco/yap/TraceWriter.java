/*
 * Holds a print stream for tracing. The constructor refuses a null stream with
 * IllegalArgumentException, whose message comes from a NullPointerException that names
 * PrintStream.
 */
package com.tibco.yap;

import java.io.PrintStream;

public class TraceWriter implements Tracer {

    private final PrintStream out;

    public TraceWriter(PrintStream out) {
    	if (out == null) throw new IllegalArgumentException(
    			new NullPointerException(PrintStream.class.getName()).getMessage());
        this.out = out;
    }
    
}
