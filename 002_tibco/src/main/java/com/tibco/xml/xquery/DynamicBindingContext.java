/*
 * Adapts the dynamic query arguments into a binding context that supports only variable lookup.
 * getVariableValue and containsKey delegate to the variable provider captured at construction.
 * Every other operation throws instead of acting: context item, position and size, tracing,
 * messages and each remark level. This context therefore suits only evaluations that do nothing
 * but read variables.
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

class DynamicBindingContext
		implements XmlBindingContext {
	private final VariableProvider variableProvider;

	/**
	 * A null provider from the arguments is replaced by the empty variable context, so the two
	 * lookups below always have a provider to delegate to.
	 */
	public DynamicBindingContext(XQueryDynamicArgs dctx) {
		VariableProvider vp = dctx.getVariableProvider();
		if (vp != null) {
			this.variableProvider = vp;
		} else {
			this.variableProvider = EmptyVariableContext.SINGLETON;
		}
	}


	public XmlSequence trace(XmlSequence value, String label) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The exception carries this class's name, unlike the other unsupported operations here.
	 */
	public void message(XmlSequence msg, boolean isTerminate) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public XmlItem getContextItem() {
		throw new UnsupportedOperationException();
	}

	public int getContextPosition() {
		// Unlike its neighbours, this throws IllegalStateException rather than
		// UnsupportedOperationException.
		throw new IllegalStateException();
	}

	public int getContextSize() {
		throw new UnsupportedOperationException();
	}

	public XmlSequence getVariableValue(ExpandedName varName) {
		return variableProvider.getVariableValue(varName);
	}

	public boolean containsKey(ExpandedName varName) {
		return variableProvider.containsKey(varName);
	}

	/**
	 * The remark callbacks below all declare XmlBindingException but throw the unchecked
	 * UnsupportedOperationException instead.
	 */
	public void fatalError(XmlRemarkLogicalContextProvider locationContext,
			XmlRemarkPhysicalContextProvider physicalContextProvider,
			Exception cause, String msg) throws XmlBindingException {
		throw new UnsupportedOperationException();
	}

	public void error(XmlRemarkLogicalContextProvider locationContext,
			XmlRemarkPhysicalContextProvider physicalContextProvider,
			Exception cause, String msg) throws XmlBindingException {
		throw new UnsupportedOperationException();
	}

	public void warning(XmlRemarkLogicalContextProvider locationContext,
			XmlRemarkPhysicalContextProvider physicalContextProvider,
			Exception cause, String msg) throws XmlBindingException {
		throw new UnsupportedOperationException();
	}

	public void info(XmlRemarkLogicalContextProvider locationContext,
			XmlRemarkPhysicalContextProvider physicalContextProvider,
			Exception cause, String msg) throws XmlBindingException {
		throw new UnsupportedOperationException();
	}

	public void remark(XmlRemarkLogicalContextProvider locationContext,
			XmlRemarkPhysicalContextProvider physicalContextProvider,
			Exception cause, String msg) throws XmlBindingException {
		throw new UnsupportedOperationException();
	}
}
