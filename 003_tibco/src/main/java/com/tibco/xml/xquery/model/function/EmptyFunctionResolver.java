/*
 * Provides one shared resolver whose lookup returns null for any name and argument count; the
 * private constructor limits it to that single instance.
 */
package com.tibco.xml.xquery.model.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Resolves no functions.
 */
public final class EmptyFunctionResolver implements QmFunctionResolver {
    private final static QmFunctionResolver instance = new EmptyFunctionResolver();
    
    /**
     * Constructor.
     */
    private EmptyFunctionResolver() {
    }
    
    public static QmFunctionResolver getInstance() {
        return instance;
    }

    /**
     * return null
     */
    public QmFunction getFunction(ExpandedName name, int argc) {
        return null;
    }
}
