/*
 * Marker NodeWriter role; the default factory fills it with WrapperElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface WrapperWriter extends NodeWriter {
}
