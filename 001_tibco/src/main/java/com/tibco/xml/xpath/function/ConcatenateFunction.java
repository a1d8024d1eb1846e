/*
 * Implements sequence concatenation of exactly two argument sequences. execute evaluates both
 * arguments and hands them to the static evaluate, which other code can also call directly with
 * sequences it already has.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class ConcatenateFunction extends AbstractFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ConcatenateFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length == 2) {
            XmlSequence ret0 = ArgExec.execute(m_args, 0, focus, context, m_name);
            XmlSequence ret1 = ArgExec.execute(m_args, 1, focus, context, m_name);
            return evaluate(ret0, ret1);
        }
        // Any other arity, zero included, throws TwoArgsError each time the call is evaluated, not
        // when it is constructed.
        throw new TwoArgsError(m_name);
    }
    
    public static XmlSequence evaluate(final XmlSequence xs0, final XmlSequence xs1){
        // If either side is empty, the other input object is returned as it is with no copy, so
        // the result may be the very same instance as an argument.
        if (xs0.isEmpty()){
            return xs1;
        } 
        if (xs1.isEmpty()){
            return xs0;
        }
        
        // Items are copied in order, first sequence then second: (a, b) and (c) give (a, b, c).
        int xs0size = xs0.size();
        int xs1size = xs1.size();
        ItemSequence ret = new ItemSequence();
        
        for (int i = 0; i < xs0size; i++){
            ret.add(xs0.getItem(i));
        }
        
        for (int i = 0; i < xs1size; i++){
            ret.add(xs1.getItem(i));
        }
        return ret;
    }
    
    private ConcatenateFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}
