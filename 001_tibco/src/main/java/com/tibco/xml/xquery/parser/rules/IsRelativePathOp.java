/*
 * Singleton predicate that accepts token codes 205 and 206 only. It holds no state, so one shared
 * instance serves every caller.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

/**
 * Relative path characters
 */
final public class IsRelativePathOp implements CharPredicate{

    final private static IsRelativePathOp instance = new IsRelativePathOp();

    public static IsRelativePathOp getInstance(){
        return IsRelativePathOp.instance;
    }

    final public boolean test(int token){
        return (205 == token) || (206 == token);
    }
    
    /**
     * Returns the rule's name for display.
     */
    final public String toString(){
        return "IsRelativePathOp";
    }

}
