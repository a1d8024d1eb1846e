/*
 * Creates a lexical parser for a given schema type.
 */
package com.tibco.xml.validation.facet;

import com.tibco.xml.schema.SmType;

public interface LexicalParserFactory {
	LexicalParser create(SmType smType);
}
