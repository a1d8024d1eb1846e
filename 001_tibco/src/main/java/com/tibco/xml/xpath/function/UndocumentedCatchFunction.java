/*
 * Implements catch(expr): it evaluates its single argument and returns that result unchanged. If
 * the evaluation throws an ExprException, the exception's message comes back as an xs:string
 * instead of the error propagating. The arity check comes first and sits outside the try, so a
 * wrong argument count still throws ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Implementation of catch() undocumented function. 
 */
class UndocumentedCatchFunction extends AbstractFunction {
    /**
     * @return the FunctionCallExprConstructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initUndocumentedCatchFunction();
            }
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new UndocumentedCatchFunction(name, args);
            }

            private final void initUndocumentedCatchFunction() {
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 1) {
            throw new ArgumentCountException(m_name);
        }

        try {
            // The argument is executed directly rather than through ArgExec, and only
            // ExprException is caught, so runtime exceptions still pass through.
            return m_args[0].execute(focus, context);
        } catch (ExprException ex) {
            return new XsString(ex.getMessage());
        }
    }

    /**
     * Constructor 
     */
    private UndocumentedCatchFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
