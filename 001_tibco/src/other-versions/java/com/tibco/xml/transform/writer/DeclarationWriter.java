/*
 * Marker NodeWriter role; the default factory fills it with DeclarationElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface DeclarationWriter extends NodeWriter {
}
