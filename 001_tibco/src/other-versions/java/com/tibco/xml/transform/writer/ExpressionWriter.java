/*
 * Marker NodeWriter role; the default factory fills it with ExpressionElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface ExpressionWriter extends NodeWriter {
}
