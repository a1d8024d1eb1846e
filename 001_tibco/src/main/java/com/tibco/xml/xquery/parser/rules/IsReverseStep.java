/*
 * Singleton predicate that accepts five token codes. ReverseAxis uses it both to peek at the next
 * token and to decide whether to consume it.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

final public class IsReverseStep implements CharPredicate{
    
    final private static IsReverseStep instance = new IsReverseStep();

    public static IsReverseStep getInstance() {
        return IsReverseStep.instance;
    }
    
    final public boolean test(final int token){
        // The accepted codes are 159, 160, 168, 169 and 170. They are not contiguous, so a single
        // range check cannot replace this list.
        return     (168 == token)
        ||  (159 == token)
        ||  (170 == token)
        ||  (169 == token)
        ||  (160 == token)
        ;
    }
        
    final public String toString(){
        return "IsReverseStep";
    }
}
