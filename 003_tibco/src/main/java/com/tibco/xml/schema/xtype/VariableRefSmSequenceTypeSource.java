/*
 * Holds the expanded name of a referenced variable as a sequence-type source, set once by the
 * constructor.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmSequenceTypeSource;

/**
 * A SmSequenceTypeSource for a variable reference.
 */
public final class VariableRefSmSequenceTypeSource implements SmSequenceTypeSource {

	/**
	 * Final and assigned only in the constructor, which does not check it for null.
	 */
	private final ExpandedName name;
	
	public VariableRefSmSequenceTypeSource(ExpandedName name) {
		this.name = name;
	}

	@Override
	public String getXPath(NamespaceToPrefixResolver prefixResolver) {
		throw new UnsupportedOperationException("TODO");
	}
}
