/*
 * Implements a document-loading function with one or two arguments. It evaluates the arguments and
 * turns a non-node first argument into a URI string. It then hands that value, plus an optional
 * base, to the context's documentFunction. Node-set arguments are passed through untouched, so the
 * context decides how each node is resolved.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprContext2;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;
import com.tibco.xml.xquery.impl.AtomizeFn;
import com.tibco.xml.xquery.impl.CoerceToStringLegacyMode;

/**
 * Instances come only from getConstructor; the arguments and functionName fields are inherited
 * from FunctionCallBase.
 */
class DocumentFn extends FunctionCallBase {
    /** {@inheritDoc} */
    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        // Each argument is evaluated in its own try block, so a failure is reported with its
        // zero-based position: 0 for the URI and 1 for the base.
        XmlSequence arg1, arg2;
        if (arguments.length == 1) {
            try {
                arg1 = arguments[0].execute(f, c);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            return loadDocument(arg1, c);
        } else if (arguments.length == 2) {
            try {
                arg1 = arguments[0].execute(f, c);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            try {
                arg2 = arguments[1].execute(f, c);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            return loadDocument(arg1, arg2, c);
        } else {
            // Zero arguments, or three or more, are rejected when the call is executed, not when
            // the expression is built.
            throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
        }
    }

    private XmlSequence loadDocument(XmlSequence arg, ExprContext c) throws ExprException {
        String docUri;
        // A node set is forwarded as is; only other values go through atomisation and string
        // coercion. On that path the context must also be an ExprContext2, or the cast used to get
        // the lexical context throws ClassCastException.
        if (arg.isNodeSet()) {
            return c.documentFunction(arg, null);
        } else {
            //atomise parameter
            docUri = CoerceToStringLegacyMode.evaluate(
                            AtomizeFn.evaluate(arg, c.getLoadConfig(), c.isLegacyMode()),
                            ((ExprContext2)c).getLexicalContext());
            // An empty string is mapped to the shared ZERO_LENGTH constant instead of a new
            // XsString. The one-argument form always passes null as the base.
            if (docUri.length() == 0) {
                return c.documentFunction(XsString.ZERO_LENGTH, null);
            } else {
                return c.documentFunction(new XsString(docUri), null);
            }
        }
    }

    /**
     * Works like the one-argument form, but the evaluated second argument is forwarded as the
     * base. An empty URI is wrapped in a new XsString here rather than the shared constant.
     */
    private XmlSequence loadDocument(XmlSequence arg, XmlSequence base, ExprContext c) throws ExprException {
        String docUri;
        if (arg.isNodeSet()) {
            return c.documentFunction(arg, base);
        } else {
            //atomise parameter
            docUri = CoerceToStringLegacyMode.evaluate(
                        AtomizeFn.evaluate(arg, c.getLoadConfig(), c.isLegacyMode()),
                        ((ExprContext2)c).getLexicalContext()
                    );
            return c.documentFunction(new XsString(docUri), base);
        }
    }

    private DocumentFn(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new DocumentFn(name, args);
            }
        };
    }
}
