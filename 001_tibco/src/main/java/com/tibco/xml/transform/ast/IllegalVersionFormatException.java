/*
 * Error raised for a version string whose format is rejected; it carries the related expanded name
 * and the version text as its message arguments, name first.
 */
package com.tibco.xml.transform.ast;

import com.tibco.xml.data.primitive.ExpandedName;

public class IllegalVersionFormatException extends LocalizedError {
	private final ExpandedName name;
	private final String version;

	public String getPatternKey() {
		return "TmParseExceptionIllegalVersionFormat";
	}

	public Object[] getArguments() {
		return new Object[]{this.name, this.version};
	}

	public IllegalVersionFormatException(ExpandedName name, String version) {
		this.name = name;
		this.version = version;
	}
}
