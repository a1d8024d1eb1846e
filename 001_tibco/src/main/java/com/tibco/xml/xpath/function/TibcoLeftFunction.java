/*
 * Evaluates a two-argument function call to the leading characters of its first string argument,
 * taking as many as the second argument asks for after XPath10.round, clamped to the string's
 * length; constructor() supplies the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class TibcoLeftFunction extends AbstractStringTypeFunction {

    /** 
     * Construct <code>TibcoLeftFunction</code> instances
     * 
     * @return TibcoLeftFunction constructor
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }

            public Expr newInstance(ExpandedName fname, Expr[] args) {
                return new TibcoLeftFunction(fname, args);
            }

            private final void init() {}
        };
    }
    
    public String stringValue(ExprFocus f, ExprContext c) throws ExprException {
        // Only exactly two arguments are evaluated; any other count raises TwoArgsError.
        if (m_args.length == 2) {

            String text
                = ArgExec.stringValue(m_args, 0, f, c, m_name);

            double drange
                = XPath10.round(ArgExec.doubleValue(m_args, 1, f, c, m_name));
            
            // A NaN count gives the empty string; both infinities are handled before the int cast
            // below.
            if (Double.isNaN(drange)) return "";
            
            if (Double.POSITIVE_INFINITY == drange) return text;
            
            if (Double.NEGATIVE_INFINITY == drange) return "";
            
            // The cast saturates, so counts beyond the int range become Integer.MAX_VALUE or
            // MIN_VALUE and are then clamped.
            int range = (int)drange;
            
            int length = text.length();
            
            // Clamp the range to between zero and the length of the input string.
            if (range > length) range = length;
            
            if (range < 0) range = 0;
            
            // With "hello", a count of 2 returns "he", 9 returns "hello" and -3 returns "".
            return text.substring(0, range);
            
        } else {
            throw new TwoArgsError(m_name);
        }
    }
    
    /**
     * Construct a Left Expr.
     * 
     * @param fname the name of this function
     * @param args the arguments to the function
     */
    private TibcoLeftFunction(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }
}
