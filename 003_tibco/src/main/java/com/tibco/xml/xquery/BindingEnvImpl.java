/*
 * Binding environment built per evaluation by DynamicArgsExpr: it hands out the shared XQuery
 * function group and the resolver from the dynamic arguments, and refuses namespace-provider
 * requests.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.binding.XmlBindingEnv;
import com.tibco.xml.data.primitive.XmlResolver;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.xpath.function.XQueryFunctions;

class BindingEnvImpl implements XmlBindingEnv {
    private final XmlResolver xmlResolver;


    public BindingEnvImpl(final XmlResolver resolver) {
        super();
        this.xmlResolver = resolver;
    }


    public FunctionGroup getFunctionGroup() {
        return XQueryFunctions.getInstance();
    }

    public SmNamespaceProvider getNamespaceProvider() {
        throw new UnsupportedOperationException();
    }

    public XmlResolver getXmlResolver() {
        // The constructor makes no null check, so this returns whatever resolver it was given,
        // null included.
        return xmlResolver;
    }
}
