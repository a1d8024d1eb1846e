/*
 * Counts the items in a single argument sequence. intValue does the counting, and execute wraps
 * the count as an XsInt, or as a double when the context reports legacy mode, so every path counts
 * the same way.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

class CountFunction extends AbstractFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new CountFunction(name, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // legacy mode returns the count as a double
        if (context.isLegacyMode()) {
            // In legacy mode a count of 3 is returned as the double 3.0 instead of an integer
            // value.
            return XsDouble.makeDouble(intValue(focus, context));
        }
        return new XsInt(intValue(focus, context));
    }

    public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == m_args.length) {
            XmlSequence ret = ArgExec.execute(m_args, 0, focus, context, m_name);
            // The whole argument sequence is evaluated and its size returned; an empty sequence
            // gives 0.
            return ret.size();
        }
        // Zero arguments, or more than one, throw ArgumentCountException from both intValue and
        // execute.
        throw new ArgumentCountException(m_name);
    }

    private CountFunction(ExpandedName name, Expr[] args){
        super(name, args);
    }
}
