package com.tibco.xml.transform.trax;

import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.FunctionGroup;

/**
 * Class BindingEnvironment is an immutable implementation of interface XmlBindingEnv.
 * 
 * 
 */
final class BindingEnvironment implements XmlBindingEnv {

	/**
	 * All fields are final and set once. Only the XmlResolver is checked, so the others may be
	 * null.
	 */
	private final XmlSequenceBuilderFactory sequenceBuilderFactory;

	private final SmNamespaceProvider namespaceProvider;

	private final XmlResolver xmlResolver;
	
	private final FunctionGroup functionGroup;
	
	/**
	 * Constructor BindingEnvironment creates a new object of type BindingEnvironment.
	 * 
	 * @param sequenceBuilderFactory
	 * @param namespaceProvider
	 * @param xmlResolver must not be null.
	 * @param functions
	 */
	public BindingEnvironment(XmlSequenceBuilderFactory sequenceBuilderFactory,
			SmNamespaceProvider namespaceProvider, XmlResolver xmlResolver, FunctionGroup functions) {
		// The resolver is required because getXmlResolver must never return null. The message
		// names the missing argument.
		if (xmlResolver == null) {
			throw new IllegalArgumentException("XmlResolver");
		}
		this.sequenceBuilderFactory = sequenceBuilderFactory;
		this.namespaceProvider = namespaceProvider;
		this.xmlResolver = xmlResolver;
		this.functionGroup = functions;
	}

	/**
	 * @see com.tibco.xml.binding.XmlBindingEnv#getFunctionGroup()
	 */
	public FunctionGroup getFunctionGroup() {
		return functionGroup;
	}

	/**
	 * @see com.tibco.xml.binding.XmlBindingEnv#getNamespaceProvider()
	 */
	public SmNamespaceProvider getNamespaceProvider() {
		return namespaceProvider;
	}

	/**
	 * @see com.tibco.xml.binding.XmlBindingEnv#getXmlResolver()
	 */
	public XmlResolver getXmlResolver() {
		return xmlResolver;
	}

	/**
	 * @return the XPath 1.0 serializer for atomic values.
	 */
	public XmlAtomicValueSerializer getAtomicValueSerializer() {
		// The same XPath 1.0 serializer is returned whatever the constructor received.
		return XPath10Serializer.getInstance();
	}

	/**
	 * @return the sequence builder factory.
	 */
	public XmlSequenceBuilderFactory getSequenceBuilderFactory() {
		return sequenceBuilderFactory;
	}

}
