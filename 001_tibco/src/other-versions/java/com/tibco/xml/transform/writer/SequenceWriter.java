/*
 * Marker NodeWriter role; the default factory fills it with SequenceElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface SequenceWriter extends NodeWriter {
}
