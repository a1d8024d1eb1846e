/*
 * A NodeWriter subtype with an empty body; it adds no methods.
 */
package com.tibco.xml.transform.writer;

public interface LoopWriter extends NodeWriter {
}
