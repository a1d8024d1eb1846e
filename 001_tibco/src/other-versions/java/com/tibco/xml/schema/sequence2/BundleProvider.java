/*
 * Declares a single method that builds a sequence type bundle from a prefix-to-namespace resolver,
 * an XML convention, a component provider and an element type string, failing with
 * SequenceTypeException.
 */
package com.tibco.xml.schema.sequence2;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.sequence.SequenceTypeException;

public interface BundleProvider {

    public SmSequenceTypeBundle createBundle(PrefixToNamespaceResolver nsToPrefix, XmlConvention convention, SmComponentProviderEx compProvider, String elemType)
	    throws SequenceTypeException;
}
