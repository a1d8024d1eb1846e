/*
 * Marker type that adds no members beyond those it inherits from ValueWriterBase.
 */
package com.tibco.xml.transform.writer;

public interface ValueWriter extends ValueWriterBase {
}
