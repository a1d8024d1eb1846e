package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * A VariableContext implementation which wraps a VariableProvider
 * but prevents setting variables.
 */
class ReadOnlyVariableContext implements VariableContext {

    private final VariableProvider provider;

    /**
     * Creates a new ReadOnlyVariableContext wrapping the given VariableProvider.
     * @param newProvider provider to be wrapped.
     */
    public ReadOnlyVariableContext(VariableProvider newProvider) {
        // A null provider is rejected here, so the read methods can delegate without checking.
        if (newProvider == null) {
            throw new IllegalArgumentException("VariableProvider is null");
        }
        this.provider = newProvider;
    }

    /**
     * {@inheritDoc}
     */
    public XmlSequence getVariableValue(ExpandedName varName) {
        // Reads go straight to the provider, so its handling of unknown names applies unchanged.
        return provider.getVariableValue(varName);
    }

    /**
     * {@inheritDoc}
     */
    public boolean containsKey(ExpandedName name) {
        return provider.containsKey(name);
    }

    /**
     * {@inheritDoc}
     */
    public void setVariableValue(ExpandedName varName, XmlSequence value) {
        // Every write throws, even for names the provider contains.
        throw new UnsupportedOperationException("VariableContext is read-only");
    }
}
