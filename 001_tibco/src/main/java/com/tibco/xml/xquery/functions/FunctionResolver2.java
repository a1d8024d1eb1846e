/*
 * Maps a function name to a shared function object.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.XQueryFunction;
import com.tibco.xml.xquery.expr.FunctionResolver;

/**
 * XQuery functions, lookup provides an implementation given an
 * expanded name.
 */

class FunctionResolver2 implements FunctionResolver {


    /**
     * Created once at class initialization; the private constructor prevents other instances.
     */
    private static final FunctionResolver instance = new FunctionResolver2();

    /**
     * @return singleton default instance
     */
    public static final FunctionResolver getInstance() {
        return instance;
    }


    /**
     * Only the local name is examined. The namespace part of qname and argCount are ignored, so
     * dayTimeDuration under any namespace with any argument count yields the
     * ExpandedNameResultFunction instance. Any name other than the three checked below returns
     * null, so callers must handle a null result.
     */
    public XQueryFunction getFunction(ExpandedName qname, int argCount) {
        String name = qname.getLocalName();
        if ("dayTimeDuration".equals(name)) {
            return ExpandedNameResultFunction.getInstance();
        }
        if ("yearMonthDuration".equals(name)) {
            return SequenceTypeFunction.getInstance();
        }
        if ("untypedAtomic".equals(name)) {
            return ItemToItemFunction.getInstance();
        }
        return null;
    }

    private FunctionResolver2() {
    }
}
