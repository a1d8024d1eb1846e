/*
 * Declares a Visitable that can also serialize a namespace string through a SerializationContext,
 * failing with a syntax or unresolved-prefix exception.
 */
package com.tibco.xml.xpath.visitor;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.xquery.SyntaxException;

public interface NamespaceVisitor extends Visitable {
	
	void serialize(String namespace, SerializationContext serializationContext)
			throws SyntaxException, PrefixToNamespaceResolver.PrefixNotFoundException;
}
