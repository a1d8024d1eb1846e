package com.tibco.xml.data.primitive;

/**
 * An SerializationContext represents the serialization process state.
 *
 */
public interface SerializationContext
    extends NamespaceResolver, PrefixToNamespaceResolver2, XmlConvention {

}
