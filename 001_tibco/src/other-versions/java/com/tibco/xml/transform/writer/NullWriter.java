/*
 * Marker NodeWriter role; the default factory fills it with NullWriterImpl.
 */
package com.tibco.xml.transform.writer;

public interface NullWriter extends NodeWriter {
}
