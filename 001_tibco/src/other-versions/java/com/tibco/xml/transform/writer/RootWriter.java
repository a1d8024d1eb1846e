/*
 * Marker NodeWriter role; the default factory fills it with RootWriterImpl.
 */
package com.tibco.xml.transform.writer;

public interface RootWriter extends NodeWriter {
}
