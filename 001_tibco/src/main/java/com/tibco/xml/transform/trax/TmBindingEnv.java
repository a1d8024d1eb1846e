/*
 * Holds the collaborators that a compiled transform binds against: a sequence builder factory, a
 * namespace provider, a resolver and a function group. All four are fixed at construction, and the
 * getters return them unchanged. Only the resolver is checked for null; the other three may be
 * null and are handed out as given.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.FunctionGroup;

final class TmBindingEnv implements XmlBindingEnv {
	private final XmlSequenceBuilderFactory sequenceBuilderFactory;
	
	private final SmNamespaceProvider namespaceProvider;

	private final XmlResolver xmlResolver;
	
	private final FunctionGroup functionGroup;

	public FunctionGroup getFunctionGroup() {
		return functionGroup;
	}

	/**
	 * @return the namespaceProvider
	 */
	public SmNamespaceProvider getNamespaceProvider() {
		return namespaceProvider;
	}

	/**
	 * @return the xmlResolver
	 */
	public XmlResolver getXmlResolver() {
		return xmlResolver;
	}

	/**
	 * @return an AtomicValueSerializer appropriate for xslt.
	 */
	public XmlAtomicValueSerializer getAtomicValueSerializer() {
		// Nothing is stored per instance here: every call returns the XPath10Serializer singleton,
		// whatever the constructor was given.
		return XPath10Serializer.getInstance();
	}

	/**
	 * Determines what factory this context's node builders come from.
	 * 
	 * @return the default sequence builder factory.
	 */
	public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
		return this.sequenceBuilderFactory;
	}

	public TmBindingEnv(XmlSequenceBuilderFactory sequenceBuilderFactory, SmNamespaceProvider namespaceProvider
			, XmlResolver xmlResolver, FunctionGroup functionGroup) {
		super();
		// The resolver is the one required argument. A null fails fast, with the parameter name as
		// the message, before any field is assigned.
		if (xmlResolver == null) {
			throw new IllegalArgumentException("XmlResolver");
		}
		this.sequenceBuilderFactory = sequenceBuilderFactory;
		this.namespaceProvider = namespaceProvider;
		this.xmlResolver = xmlResolver;
		this.functionGroup = functionGroup;
	}

}
