/*
 * Marker NodeWriter role; the default factory's listWriter fills it with ListElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface ContainerWriter extends NodeWriter {
}
