/*
 * Singleton predicate used by parser rules to classify a token code.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.CharPredicate;

final public class IsComparisonOp implements CharPredicate{

    final private static IsComparisonOp instance = new IsComparisonOp();

    public static IsComparisonOp getInstance() {
        return IsComparisonOp.instance;
    }

    final public boolean test(int token) {
        // The range is inclusive: 207 and 223 both pass, giving 17 accepted codes, while 206 and
        // 224 fail.
        return (token >= 207) && (token <= 223);
    }
    
    final public String toString(){
        return "IsComparisonOp";
    }

}
