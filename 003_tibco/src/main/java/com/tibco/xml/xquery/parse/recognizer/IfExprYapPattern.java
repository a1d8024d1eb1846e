/*
 * Recognizes an expression laid out as code 259, an ExprYapPattern condition, codes 232 and 183,
 * an ExprSingleYapPattern branch, code 184, and a second ExprSingleYapPattern branch. Operator 57
 * is registered with the host before any token is consumed. Each of the three operands runs with
 * host.guard(true), and a finally block clears the guard again even if the sub-pattern throws.
 * Ignorables are skipped between every part except after the last branch.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    [IfExpr]  := 'if' '(' Expr ')' 'then' ExprSingle 'else' ExprSingle
*/
public final class IfExprYapPattern implements YapPattern {

    private static final IfExprYapPattern INSTANCE = new IfExprYapPattern();

    private IfExprYapPattern() {
    }

    public static IfExprYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        final int code = tokenstream.LA(1).getSymbolCode();
        if (259 == code) {
            // Registered before the 259 token is consumed; its three operands are the condition
            // and the two branches parsed below.
            host.operator(57);//has 3 operands
            host.expect(259);
            host.execute(IgnorableYapPattern.getInstance());
            host.guard(true);
            try {
            	host.execute(ExprYapPattern.getInstance());
            } finally {
            	host.guard(false);
            }
            host.execute(IgnorableYapPattern.getInstance());
            
            host.expect(232);
            host.execute(IgnorableYapPattern.getInstance());
            
            host.expect(183);
            host.execute(IgnorableYapPattern.getInstance());
            host.guard(true);
            try {
            	host.execute(ExprSingleYapPattern.getInstance());
            } finally {
            	host.guard(false);
            }
            host.execute(IgnorableYapPattern.getInstance());
            
            host.expect(184);
            host.execute(IgnorableYapPattern.getInstance());
            
            host.guard(true);
            try {
            	host.execute(ExprSingleYapPattern.getInstance());
            } finally {
            	host.guard(false);
            }
            
            // Only the first code decides the result. Once 259 is seen the method returns true or
            // ends with whatever the host calls raise; it never returns false.
            return true;
        }
        return false;
    }
}
