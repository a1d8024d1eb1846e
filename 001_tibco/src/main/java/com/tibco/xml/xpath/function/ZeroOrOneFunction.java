/*
 * Implements an XPath function that evaluates its one argument and passes the result through only
 * if it holds at most one item. The static constructor() supplies a new factory per call whose
 * newInstance creates the function from a name and argument expressions. At evaluation time
 * execute checks the argument count, evaluates the argument through ArgExec, and chooses the
 * result by the size of the resulting sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.error.MultipleItemsException;

class ZeroOrOneFunction extends AbstractFunction {

    /**
     * Returns a constructor instance for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
{
	initZeroOrOne();
}


            public Expr newInstance(ExpandedName name, Expr[] params) {
                return new ZeroOrOneFunction(name, params);
            }
            
private final void initZeroOrOne() {
}

        };
    }

    /**
     * Returns the empty sequence or the single item of the argument; fails on more items.
     */
    public XmlSequence execute(ExprFocus contextFocus, ExprContext exec) throws ExprException {
        // The arity is checked at evaluation time, not when the expression is built, so a wrong
        // argument count fails only on execute.
        if (m_args.length != 1) {
            throw new ArgumentCountException(m_name);
        }
        // Evaluates argument 0 against the caller's focus and context; m_name is passed along with
        // it.
        XmlSequence seq = ArgExec.execute(m_args, 0, contextFocus, exec, m_name);
        int count = seq.size();
        // Example: a three-item sequence matches neither case, leaves the switch and ends in
        // MultipleItemsException; an empty one returns EMPTY.
        switch (count) {
            case 0:
                // The shared EMPTY constant is returned, not the evaluated sequence itself.
                return ItemSequence.EMPTY;
            case 1:
                // The single item is returned directly; the method's return type means getItem
                // yields a value usable as an XmlSequence.
                return seq.getItem(0);
        }
        throw new MultipleItemsException(m_name);
    }
    
    /**
     * Creates a new ZeroOrOneFunction with the specified arguments. 
     */
    private ZeroOrOneFunction(ExpandedName name, Expr[] params) {
        super(name, params);
    }
}
