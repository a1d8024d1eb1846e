/*
 * Evaluates fn:one-or-more through a FunctionCallExprConstructor returned by constructor(), whose
 * newInstance builds instances through the private constructor. execute evaluates the only
 * argument with ArgExec and passes it through unless it is empty.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.NoItemsError;

/**
 * fn:one-or-more($param as item()*) as item()+
 * 
 * Returns $param if it contains at least one item, otherwise raises an
 * error.
 */
class OneOrMoreFunction extends AbstractFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new OneOrMoreFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == m_args.length) {
            XmlSequence arg = ArgExec.execute(m_args, 0, focus, context, m_name);
            int size = arg.size();
            // An empty sequence raises NoItemsError. A one-item sequence returns just that item,
            // which can be returned as the XmlSequence result. Longer sequences are returned as
            // they are.
            if (0 == size) {
                throw new NoItemsError(m_name);
            } else if (1 == size) {
                return arg.getItem(0);
            } else {
                return arg;
            }
        } else {
            // Any argument count other than one, zero included, is rejected here, and no argument
            // is evaluated first.
            throw new ArgumentCountException(m_name);
        }
    }

    private OneOrMoreFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
