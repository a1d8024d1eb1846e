/*
 * A shared provider that stands for a scope with no variables: containsKey is false and
 * getVariableType returns null for every name. It is the default in-scope variable provider of the
 * static arguments.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

class EmptyStaticVariableProvider
		implements StaticVariableProvider {
	private static final StaticVariableProvider instance = new EmptyStaticVariableProvider();

	private EmptyStaticVariableProvider() {}

	public static StaticVariableProvider getInstance() {
		return instance;
	}

	public SmSequenceType getVariableType(ExpandedName variableName) {
		return null;
	}

	public boolean containsKey(ExpandedName variableName) {
		return false;
	}
}
