/*
 * Backs an unparsed-entity URI function that never produces a value. constructor() supplies the
 * factory that builds instances. With exactly one argument, execute() throws a
 * FunctionCallException whose message gives the function's local name and says it is not
 * supported. Any other argument count throws ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.FunctionCallException;

// package-protected
class UnparsedEntityUriFunction extends AbstractFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initUnparsedEntityUriFunction();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new UnparsedEntityUriFunction(name, args);
            }

            private final void initUnparsedEntityUriFunction() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // The argument is never evaluated, so errors inside it never surface ahead of this one.
        if (1 == m_args.length) {
            throw new FunctionCallException(m_name.getLocalName()
                    + " not supported pending Data Model support.");
        }
        throw new ArgumentCountException(m_name);
    }

    /**
     * Constructor 
     */
    private UnparsedEntityUriFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
