/*
 * Holds the expanded name given to the constructor, unchecked for null, as the source of a
 * sequence type.
 */
package com.tibco.xml.schema.sequence;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmSequenceTypeSource;

/**
 * Sequence type source for an expanded name.
 *
 */
public final class NameSequenceTypeSource implements SmSequenceTypeSource {
	public String getXPath(NamespaceToPrefixResolver nsr) {
		throw new UnsupportedOperationException("TODO");
	}

	public NameSequenceTypeSource(ExpandedName name) {
		this.name = name;
	}

	private final ExpandedName name;


}
