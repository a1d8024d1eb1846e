/*
 * Marker NodeWriter role; the default factory fills it with ChoiceElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface ChoiceWriter extends NodeWriter {
}
