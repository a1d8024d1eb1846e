/*
 * Marks the TypedSequenceType instances that ElementFormat accepts; any other type makes that
 * formatter throw.
 */
package com.tibco.xml.schema.sequence;

public interface ElementTest extends TypedSequenceType {
}
