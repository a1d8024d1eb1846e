/*
 * Marker NodeWriter role; the default factory fills it with NullElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface TextValueWriter extends NodeWriter {
}
