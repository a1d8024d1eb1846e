/*
 * Represents a pattern that failed to compile. It keeps the pattern text but no compiled
 * expression, accepts every value in both lexical and typed form, and records one ERROR at the
 * given line and column when it is constructed.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

class DefaultTypeFacetPatternNoop extends DefaultTypeFacetPattern {


	public boolean isFacetValid(XmlTypedValue value) {
		return true;
	}


	public boolean isFacetValid(String value) {
		return true;
	}
	public String getIdentifier() {
		return "pattern facet";
	}


	public DefaultTypeFacetPatternNoop(ExpandedName facetName, String patternString, SmSchema schema, String errMsg, int line, int column) {
		// No compiled expression is passed; both isFacetValid overloads here return true instead
		// of using one.
		super(facetName, patternString, null, schema);
		TnsErrorSeverity key = TnsErrorSeverity.ERROR;
		String resourceBundleName = "com.tibco.xml.schema.messages.SchemaErrors";
		String id = "dt-regex";
		// The message arguments are the pattern text followed by the error text.
		addError(key, resourceBundleName, id, new Object[] { patternString, errMsg }, line, column);
	}
}
