/*
 * Singleton predicate that accepts exactly one token code, 260; every other code fails, including
 * negative ones.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

final public class IsDescendantOp implements CharPredicate{
    
    final private static IsDescendantOp instance = new IsDescendantOp();

    public static IsDescendantOp getInstance() {
        return IsDescendantOp.instance;
    }
 
       
    final public boolean test(int token) {
        return 260 == token;
    }

}
