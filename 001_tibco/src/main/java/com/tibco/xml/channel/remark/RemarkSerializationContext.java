/*
 * Serializes values without namespace prefixes, for remark text rather than XML output. Element
 * and type names default to no namespace, every prefix resolves to no namespace and every URI maps
 * to the empty prefix, so names print unqualified. The shared INSTANCE is what RemarkException
 * uses to render its value.
 */
package com.tibco.xml.channel.remark;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * An implementation of serialisation context used primarily to
 * print out remark documents, rather than output to XML.
 */
class RemarkSerializationContext implements SerializationContext {
    
    static final public SerializationContext INSTANCE = new RemarkSerializationContext();

    public String getDefaultNamespaceForElementAndTypeNames() {
        return NoNamespace.URI;
    }

    public String getDefaultNamespaceForFunctionNames() {
        return "http://www.w3.org/2005/04/xpath-functions";
    }

    public String getPrefixForNamespaceURI(String uri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
        return ""; // no prefixes.
    }

    public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
        return NoNamespace.URI;
    }

    public String getURI(String path) {
        return "";
    }
}
