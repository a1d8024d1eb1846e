/*
 * Binding context that supports only variable lookup, forwarding getVariableValue and containsKey
 * to the variable provider from the dynamic arguments. Context item, position and size, trace,
 * message and every remark callback throw instead of answering, so an expression that touches any
 * of these fails with an exception.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.binding.XmlBindingContext;
import com.tibco.xml.binding.XmlBindingException;
import com.tibco.xml.channel.remark.XmlRemarkLogicalContextProvider;
import com.tibco.xml.channel.remark.XmlRemarkPhysicalContextProvider;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.channel.variable.helpers.EmptyVariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;

class VariableBindingContext implements XmlBindingContext {
    private final VariableProvider variableProvider;


    /**
     * The dynamic arguments must be non-null; a null variable provider is replaced by the empty
     * variable context, so later lookups never hit a null provider.
     */
    public VariableBindingContext(final XQueryDynamicArgs dynamics) {
        super();
        final VariableProvider vp = dynamics.getVariableProvider();
        if (vp != null) {
            this.variableProvider = vp;
        } else {
            this.variableProvider = EmptyVariableContext.SINGLETON;
        }
    }

    public XmlSequence trace(final XmlSequence xseq,
            final String label) {
        throw new UnsupportedOperationException();
    }

    public void message(final XmlSequence xseq, final boolean terminate) {
        throw new UnsupportedOperationException(getClass().getName());
    }

    public XmlItem getContextItem() {
        throw new UnsupportedOperationException();
    }

    /**
     * Throws IllegalStateException, whereas the neighbouring context accessors throw
     * UnsupportedOperationException.
     */
    public int getContextPosition() {
        throw new IllegalStateException();
    }

    public int getContextSize() {
        throw new UnsupportedOperationException();
    }

    /**
     * Results, including those for names the provider does not hold, are whatever the provider
     * returns; this class adds no checks.
     */
    public XmlSequence getVariableValue(final ExpandedName variableName) {
        return variableProvider.getVariableValue(variableName);
    }

    public boolean containsKey(final ExpandedName variableName) {
        return variableProvider.containsKey(variableName);
    }

    /**
     * Fatal errors, errors, warnings, info and remarks are all unsupported; each throws
     * UnsupportedOperationException and discards the given exception and description.
     */
    public void fatalError(XmlRemarkLogicalContextProvider logicalContext,
            XmlRemarkPhysicalContextProvider physicalContext,
            Exception exception,
            String description) throws XmlBindingException {
        throw new UnsupportedOperationException();
    }

    public void error(XmlRemarkLogicalContextProvider logicalContext,
            XmlRemarkPhysicalContextProvider physicalContext,
            Exception exception,
            String description) throws XmlBindingException {
        throw new UnsupportedOperationException();
    }

    public void warning(XmlRemarkLogicalContextProvider logicalContext,
            XmlRemarkPhysicalContextProvider physicalContext,
            Exception exception,
            String description) throws XmlBindingException {
        throw new UnsupportedOperationException();
    }

    public void info(XmlRemarkLogicalContextProvider logicalContext,
            XmlRemarkPhysicalContextProvider physicalContext,
            Exception exception,
            String description) throws XmlBindingException {
        throw new UnsupportedOperationException();
    }

    public void remark(XmlRemarkLogicalContextProvider logicalContext,
            XmlRemarkPhysicalContextProvider physicalContext,
            Exception exception,
            String description) throws XmlBindingException {
        throw new UnsupportedOperationException();
    }
}
