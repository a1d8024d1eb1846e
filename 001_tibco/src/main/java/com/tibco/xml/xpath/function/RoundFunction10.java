/*
 * Implements a one-argument round over doubles. doubleValue evaluates argument 0 as a double
 * through ArgExec and returns XPath10.round of that value. The name and arguments go to
 * AbstractDoubleTypeFunctionExpr. Any other argument count throws ArgumentCountException. The
 * static constructor method returns the factory that builds instances from a name and an argument
 * array.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

class RoundFunction10 extends AbstractDoubleTypeFunctionExpr {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new RoundFunction10(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public double doubleValue(ExprFocus focus, ExprContext runEnv) throws ExprException {
    if (m_args.length == 1) { // "round($arg)"
        return XPath10.round(ArgExec.doubleValue(m_args, 0, focus, runEnv, m_name));
    } else {
        throw new ArgumentCountException(m_name);
    }
}

private RoundFunction10(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
