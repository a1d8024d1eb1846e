/*
 * Singleton predicate that accepts token codes 225 and 227 only; 226, which lies between them, is
 * rejected.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

final public class IsUnaryOp implements CharPredicate{
    
    final private static IsUnaryOp instance = new IsUnaryOp();

    public static IsUnaryOp getInstance() {
        return IsUnaryOp.instance;
    }
    

    final public boolean test(int token){
        return  227 == token|| 225 ==token;
    }

    final public String toString(){
        return "IsUnaryOp";
    }

}
