/*
 * Marker NodeWriter role; the default factory fills it with EmptyElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface EmptyWriter extends NodeWriter {
}
