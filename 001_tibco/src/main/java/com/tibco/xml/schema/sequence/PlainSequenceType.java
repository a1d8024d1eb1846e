/*
 * Declares a marker subtype of SmSequenceType that adds no methods.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.schema.SmSequenceType;

public interface PlainSequenceType extends SmSequenceType {

}
