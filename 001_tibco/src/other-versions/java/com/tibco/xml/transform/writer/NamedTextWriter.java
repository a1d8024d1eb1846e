/*
 * Marker NodeWriter role; the default factory fills it with NamedTextElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface NamedTextWriter extends NodeWriter {
}
