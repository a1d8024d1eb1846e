/*
 * Builds an expanded name from a namespace URI string and a lexical QName string, both evaluated
 * from two argument expressions. Only the local part of the parsed QName is kept. For ("urn:x",
 * "p:item"), the result has namespace urn:x and local name item, and the prefix p is discarded.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FoExceptionInvalidValueForConstructor;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

class QNameFn extends FunctionCallBase {

    private QNameFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new QNameFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            // The URI is evaluated before the QName, so an error in the first argument is raised
            // first.
            String uri = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
            String qname = FunctionArgs.evalString(arguments, 1, focus, context, functionName);

            try {
                // The ExpandedName itself is returned as the result sequence. QName.compile throws
                // a parse exception for text that is not a valid QName.
                return ExpandedName.makeName(uri, QName.compile(qname).getLocalName());
            } catch (XmlAtomicValueParseException ex) {
                throw new FoExceptionInvalidValueForConstructor(functionName, ex);
            }
        }

        // Reached for any argument count other than two.
        throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }
}
