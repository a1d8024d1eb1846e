/*
 * Presents a variable provider as a read-only variable context. Lookups and key checks go straight
 * to the provider, and any attempt to set a value throws UnsupportedOperationException.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

class ReadOnlyVariableContext implements VariableContext {
	private final VariableProvider provider;
	public ReadOnlyVariableContext(VariableProvider provider) {
		// A null provider is rejected at construction, so the later lookups never reach a null
		// field.
		if (provider == null) {
			throw new IllegalArgumentException("VariableProvider is null");
		}
		this.provider = provider;
	}

	public XmlSequence getVariableValue(ExpandedName variableName) {
		return provider.getVariableValue(variableName);
	}

	public boolean containsKey(ExpandedName variableName) {
		return provider.containsKey(variableName);
	}

	public void setVariableValue(ExpandedName variableName, XmlSequence variableValue) {
		throw new UnsupportedOperationException("VariableContext is read-only");
	}

}
