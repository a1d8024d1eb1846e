package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

/**
 * Returns its first argument unless that argument yields an empty sequence, in which case it
 * returns its second.
 */
class TibcoIfAbsentFunction extends AbstractFunction {

    /** 
     * Construct <code>TibcoIfAbsentFunction</code> instances
     * 
     * @return TibcoIfAbsentFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        // Each call builds a new function node from the given arguments; the argument count is not
        // checked here but only when the node is executed.
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoIfAbsentFunction(fname, args);
            }

            private final void init() {}
        };
    }
    
    /**
     * The second argument is evaluated only when the first is empty, so its cost or errors arise
     * only in that case.
     */
    public XmlSequence execute(ExprFocus f, ExprContext c) throws ExprException {
        // Any argument count other than two fails on each evaluation, not at construction time.
        if (m_args.length == 2) {
            
            // compute first argument.
            XmlSequence result =  ArgExec.execute(
                    m_args, 0, f, c, m_name);
            
            // if it's empty, then compute the second argument and return that.
            if (result.isEmpty()) {
                return ArgExec.execute(
                        m_args, 1, f, c, m_name);
                 
            } else {
                
                // otherwise, just return the first argument.
                return result;
            }
        } else {
            throw new TwoArgsError(m_name);
        }
    }
    
    /**
     * Constructor.
     * 
     * @param fname function name 
     * @param args the arguments for the function
     */
    private TibcoIfAbsentFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}
