/*
 * Each constant wraps the VariableBindingKindImpl value of the same name, and getImplValue returns
 * it unchanged. The mapping is fixed when the enum is loaded and is one to one.
 */
package com.tibco.xml.mappermodel.emfapi;

import com.tibco.xml.xmodel.mmodel.VariableBindingKindImpl;

/**
 * EMF-side view of what an input variable of the mapper is bound to; see VariableBindingKindImpl.
 */
public enum VariableBindingKind {
	DOCUMENT(VariableBindingKindImpl.DOCUMENT),
	NONE_DOCUMENT(VariableBindingKindImpl.NONE_DOCUMENT),
	NONE_ELEMENT(VariableBindingKindImpl.NONE_ELEMENT),
	MIXED(VariableBindingKindImpl.MIXED);

	private final VariableBindingKindImpl implValue;

	private VariableBindingKind(VariableBindingKindImpl implValue) {
		this.implValue = implValue;
	}

	public VariableBindingKindImpl getImplValue() {
		return implValue;
	}
}
