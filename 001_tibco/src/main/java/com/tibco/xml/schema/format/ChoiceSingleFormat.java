/*
 * Adds no members; it types the choice formatter that the factory returns.
 */
package com.tibco.xml.schema.format;

import com.tibco.xml.schema.SmSequenceTypeSingleFormat;

public interface ChoiceSingleFormat extends SmSequenceTypeSingleFormat {
}
