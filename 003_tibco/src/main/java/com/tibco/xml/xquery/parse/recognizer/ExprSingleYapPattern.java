/*
 * Tries three alternatives in a fixed order and returns as soon as one matches: a for expression,
 * then an if expression, then a logical expression.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * <pre>
 * ExprSingle ::= FLWORExpr | IfExpr | LogicalExpr
 * </pre>
 */
public final class ExprSingleYapPattern implements YapPattern {

	private static final ExprSingleYapPattern INSTANCE = new ExprSingleYapPattern();

    private ExprSingleYapPattern() {}

    public static ExprSingleYapPattern getInstance() {
        return INSTANCE;
    }

    @Override
	public boolean execute(YapTokenStream input,
    		YapOperandHandler output,
            YapPatternHost host,
            YapLanguage language) throws YapException {
        // The for expression is tried first. It returns false without consuming input unless the
        // lookahead is symbol 274.
        if(host.execute(FLWORExprYapPattern.getInstance())) {
            return true;
        }

        if(host.execute(IfExprYapPattern.getInstance())) {
            return true;
        }
        
        // The logical expression is the fallback, and its result becomes the result of this
        // pattern.
        return host.execute(LogicalExprYapPattern.getInstance());
    }
}
