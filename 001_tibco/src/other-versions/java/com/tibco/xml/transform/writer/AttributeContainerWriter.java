/*
 * Marker NodeWriter role; the default factory fills it with ContainerElementWriter.
 */
package com.tibco.xml.transform.writer;

public interface AttributeContainerWriter extends NodeWriter {
}
