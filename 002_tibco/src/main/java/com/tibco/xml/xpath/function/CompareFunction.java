/*
 * Implements a three-way string comparison whose result is the integer -1, 0 or 1, or the empty
 * sequence when an operand is empty. The two-argument form compares the first atom of each
 * argument with a default-locale Collator. The three-argument form coerces whole sequences and
 * reads a collation URI from its third argument. Both forms pass the raw comparison through
 * signToXsInt, so callers only ever receive one of three fixed XsInt constants.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.impl.CoerceToString;

import java.text.Collator;

final class CompareFunction extends FunctionCallBase {

    private CompareFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor(){
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CompareFunction(functionName,arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext ec) throws ExprException {
        if(arguments.length == 2) {
            String arg1;
            XmlTypedValue tv;
            try {
                tv = this.arguments[0].typedValue(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, this.functionName, e);
            }
            // An empty first operand returns the empty sequence at once, so the second argument is
            // never evaluated.
            if (tv.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            // Only the first atom is used, and any later atoms in a longer sequence are ignored.
            arg1 = CoerceToString.evaluate(tv.getAtom(0), ec);
            String arg2;
            try {
                tv = this.arguments[1].typedValue(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, this.functionName, e);
            }
            if (tv.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            arg2 = CoerceToString.evaluate(tv.getAtom(0), ec);
        
            return signToXsInt( compareWithCollator(arg1 , arg2, Collator.getInstance()));
        } else if(arguments.length == 3) {
            XmlSequence restrictionsTypedValue;
            try {
                // Arguments are evaluated in the order 0, 1, 2, and an empty operand returns
                // before the later arguments run.
                restrictionsTypedValue = this.arguments[0].execute(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, this.functionName, e);
            }
            if (restrictionsTypedValue.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            String restriction1 = CoerceToString.evaluate(restrictionsTypedValue, ec, ec.getLoadConfig());
            
            XmlSequence collatorTypedValue;
            try {
                collatorTypedValue = this.arguments[1].execute(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, this.functionName, e);
            }
            if (collatorTypedValue.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            String restriction2 = CoerceToString.evaluate(collatorTypedValue, ec, ec.getLoadConfig());
            
            XmlSequence preSequence;
            try {
                preSequence = this.arguments[2].execute(focus, ec);
            } catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(2, this.functionName, e);
            }
            // Unlike the first two arguments, the collation argument has no empty-sequence return;
            // its coerced string is only tested against the codepoint collation URI.
            String preSource = CoerceToString.evaluate(preSequence, ec, ec.getLoadConfig());    
                        
            // Codepoint collation uses String.compareTo, which orders by UTF-16 code units: "B"
            // against "a" gives 66 - 97 = -31, which maps to -1. Any other URI falls back to the
            // default-locale Collator.
            if("http://www.w3.org/2003/11/xpath-functions/collation/codepoint".equals(preSource)){
                return signToXsInt(restriction1.compareTo(restriction2));
            }else{
                return signToXsInt( compareStrings(restriction1 , restriction2));
            }
        }    
        else {
            throw new FunctionCallException("compare() requires two or three arguments.");
        }  
        
        
    }
    
    /**
     * Null operands are rejected with IllegalArgumentException before the collator sees them.
     */
    private static int compareWithCollator(String arg1, String arg2, Collator collator) {
        if(arg1==null) {
            throw new IllegalArgumentException("source is null");
        }
        if(arg2==null) {
            throw new IllegalArgumentException("target is null");
        }
        return collator.compare(arg1, arg2);
    }
    /**
     * Public entry point that compares with a fresh default-locale Collator; the three-argument
     * form reuses it for non-codepoint collations.
     */
    public static int compareStrings(String arg1, String arg2) {
        return compareWithCollator(arg1, arg2, Collator.getInstance());
    }
    
    
    /**
     * Collapses any sign to a constant: a compareTo result of 2 for "c" against "a" becomes
     * XsInt.ONE.
     */
    private static XsInt signToXsInt(int out) {
        if (out > 0) {
            return XsInt.ONE;
        }
        if (out < 0) {
            return XsInt.MINUS_ONE;
        }
        return XsInt.ZERO;
    }
    
}
