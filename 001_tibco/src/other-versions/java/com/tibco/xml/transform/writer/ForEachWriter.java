/*
 * Extends NodeWriter without adding any methods, serving as a type marker.
 */
package com.tibco.xml.transform.writer;

public interface ForEachWriter extends NodeWriter {
}
