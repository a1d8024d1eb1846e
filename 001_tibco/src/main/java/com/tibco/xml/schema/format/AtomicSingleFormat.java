/*
 * Adds no members to SmSequenceTypeSingleFormat; it types the atomic formatter that the factory
 * returns.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

public interface AtomicSingleFormat extends SmSequenceTypeSingleFormat {
}
