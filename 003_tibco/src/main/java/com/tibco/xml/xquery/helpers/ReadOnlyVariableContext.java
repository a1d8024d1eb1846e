package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * A variable context that is backed by a variable provider. The functionality
 * is limited to getting values from the provider.
 *
 */
class ReadOnlyVariableContext implements VariableContext {

    /** the backing provider */
    private final VariableProvider provider;

    /**
     * Create a variable context that is backed by the provider. The provider
     * implementation must not be null else an exception is thrown.
     *
     * @param provider a variable provider to back this context
     */
    public ReadOnlyVariableContext(final VariableProvider provider) {
        super();
        // Null is rejected here so that the read methods can call the provider without checking
        // it.
        if (provider == null) {
            throw new IllegalArgumentException("VariableProvider is null");
        }
        this.provider = provider;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.channel.variable.VariableContext#getVariableValue(
     *      com.tibco.xml.data.primitive.ExpandedName)
     */
    public XmlSequence getVariableValue(final ExpandedName name) {
        // The provider's result is passed on unchanged, including null. A VariableContextStack
        // treats null as "not found" and keeps searching.
        return provider.getVariableValue(name);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.channel.variable.VariableContext#containsKey(
     *      com.tibco.xml.data.primitive.ExpandedName)
     */
    public boolean containsKey(final ExpandedName name) {
        return provider.containsKey(name);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.channel.variable.VariableContext#setVariableValue(
     *      com.tibco.xml.data.primitive.ExpandedName,
     *      com.tibco.xml.data.primitive.XmlSequence)
     */
    public void setVariableValue(final ExpandedName name, final XmlSequence value) {
        // Every write fails. If this context is on top of a VariableContextStack, setVariableValue
        // on the stack throws this exception.
        throw new UnsupportedOperationException("VariableContext is read-only");
    }
}
