/*
 * Resolves functions in two steps: the namespace URI picks a registered handler, and that handler
 * then looks up the local name.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionNamespaceHandler;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

import java.util.HashMap;

public final class FunctionNamespaceRegistry implements FunctionResolver {
    /**
     * Raw map from namespace URI to handler; registering a second handler for the same URI
     * replaces the first.
     */
    private final HashMap handlers = new HashMap();
    
    public void register(FunctionNamespaceHandler handler) {
        handlers.put(handler.getNamespaceURI(), handler);
    }
    
    public FunctionNamespaceHandler getNamespaceHandler(String namespaceURI) {
        return (FunctionNamespaceHandler) this.handlers.get(namespaceURI);
    }
    
    /**
     * Arity is not passed on to the handler. An unregistered namespace gives null rather than an
     * error.
     */
    public XQueryFunction getFunction(ExpandedName name, int arity) {
        FunctionNamespaceHandler h = this.getNamespaceHandler(name.getNamespaceURI());
        if (h != null) {
            return h.getFunction(name.getLocalName());
        } else {
            return null;
        }
    }

}
