package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Implements codepoints-to-string: turns a sequence of integers into a string, one code point per item.
 */
class CodepointsToString extends StringFunctionExpr {
 
    private CodepointsToString(ExpandedName functionName, Expr[] arguments) {
        super( functionName, arguments );
    }
    
    public static FunctionCallExprConstructor getConstructor(){
        return new FunctionCallExprConstructor(){
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CodepointsToString(functionName, arguments);
            }            
        };
    }
 
    /**
     * Exactly one argument is accepted. An empty sequence yields the empty string.
     */
    public String stringValue(ExprFocus focus, ExprContext ec) throws ExprException {
          
        if(arguments.length == 1){
            XmlTypedValue list = FunctionArgs.evalTypedValue(arguments, 0, focus, ec, functionName);
            int listSize = list.size();
            // Sized to one char per item; a code point above U+FFFF appends two.
            StringBuffer result = new StringBuffer(listSize);
            try{
                for(int i = 0; i< listSize; i++) {
                    int atomAsInt = list.getAtom(i).castAsInt();
                    // Each int is appended as one code point; e.g. items 72 and 105 give "Hi".
                    result.appendCodePoint(atomAsInt);
                }
            }catch (XmlAtomicValueCastException | IllegalArgumentException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
            return result.toString();
        }else{           
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
    }
}
