/*
 * Counts the items of its single argument sequence. intValue does the counting, and execute wraps
 * that count in a type chosen by the context's legacy mode.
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
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * XPath count() function.
 */
class CountFunction extends FunctionCallBase {


    private CountFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor(){
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CountFunction(functionName, arguments);
            }            
        };
    }

    /**
     * @return count of items in the argument sequence, as a double in legacy mode.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        // Legacy mode yields a double and any other mode an int, so a three-item argument gives
        // 3.0 or 3.
        if(ec.isLegacyMode()){
            return XsDouble.makeDouble(intValue(focus, ec));
        }else{
            return new XsInt(intValue(focus, ec));
        }    
    }

    @Override
    public int intValue(ExprFocus focus, ExprContext ec) throws ExprException {
        if (1 == arguments.length) {
            // The whole argument sequence is evaluated before its size is taken, and an empty
            // sequence counts as 0.
            XmlSequence seq = ArgumentEvaluator.evaluateSequence(arguments, 0, focus, ec, functionName);
            return seq.size();                
        } else {
            // Zero arguments, or more than one, fail here.
            throw new FunctionCallExceptionRequiresOneArg(functionName);             
        }
    }
}
