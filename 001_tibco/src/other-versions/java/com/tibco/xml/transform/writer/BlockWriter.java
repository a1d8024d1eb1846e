/*
 * Marker NodeWriter role; the default factory fills it with BlockWriterImpl.
 */
package com.tibco.xml.transform.writer;

public interface BlockWriter extends NodeWriter {
}
