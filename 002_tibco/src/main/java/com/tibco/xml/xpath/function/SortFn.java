/*
 * Sorts a node sequence with a comparison function named by its first argument. The name is
 * evaluated to a string, parsed as a QName and resolved to an expanded name. An unprefixed name
 * goes to the no-namespace URI, and a prefixed one is resolved through the expression context's
 * namespace bindings. Only after the name resolves is the node argument evaluated and passed with
 * the name to the context's sortFunction, which performs the sort.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.simpletype.exceptions.NoNamespaceForPrefixException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * Implements the TXP specific tib:sort(QName as ?, Nodes as node()*) as node()*.
 * 
 */
class SortFn extends FunctionCallBase {

    private SortFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SortFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            XmlAtomicValue cmpfunc;
            try {
                // The argument's value is coerced to a single string and then wrapped as an
                // xs:string atomic value.
                cmpfunc = new XsString(CoerceToString.evaluate(arguments[0].execute(focus, context), context));
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            ExpandedName cmpfunction;
            try {
                QName qname = QName.compile(cmpfunc.castAsString());
                // An unprefixed name such as "cmp" is not given any default namespace from the
                // context; it always gets the no-namespace URI.
                if ("".equals(qname.getPrefix())) {
                    cmpfunction = ExpandedName.makeName(NoNamespace.URI, qname.getLocalName());
                } else {
                    // A prefixed name such as "my:cmp" takes the namespace bound to "my" in the
                    // context.
                    cmpfunction = qname.getExpandedName2(context);
                    if (cmpfunction == null) {
                        // An unbound prefix fails here, before the node argument is evaluated.
                        throw new ExprException(new NoNamespaceForPrefixException(qname.getPrefix()));
                    }
                }
            } catch (XmlAtomicValueParseException ex) {
                // Errors from parsing the name are wrapped as plain expression errors, without the
                // argument-index wrapper used for evaluation failures.
                throw new ExprException(ex);
            }

            XmlSequence data;
            try {
                data = arguments[1].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, ex);
            }
            // Which function is called and how nodes are ordered are decided entirely by the
            // context.
            return context.sortFunction(cmpfunction, data);
        }
        throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }
}
