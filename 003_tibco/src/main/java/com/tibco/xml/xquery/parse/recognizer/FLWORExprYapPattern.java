/*
 * Parses a for clause followed by a return expression. Before each variable binding, operator code
 * 54 is reported and the host guard is set to true. A counter records how many guards were set, so
 * the same number can be released after the return expression. The return expression itself is
 * parsed inside one more guard that is set and cleared around it.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * FLWORExpr limited to a for clause followed by the return expression:
 * "for" VarNameInExprSingle ("," VarNameInExprSingle)* "return" ExprSingle
 */
@SuppressWarnings("unchecked")
public final class FLWORExprYapPattern implements YapPattern {

    private static final FLWORExprYapPattern INSTANCE = new FLWORExprYapPattern();

    private FLWORExprYapPattern() {
    }

    public static FLWORExprYapPattern getInstance() {
        return INSTANCE;
    }

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {
        // Only symbol 274 starts this pattern. Any other lookahead returns false with nothing
        // consumed, which lets ExprSingle move on to its other alternatives.
        if (input.LA(1).getSymbolCode() == 274) {
        	// counts the guards set per variable, released after the return expression
        	int parityCheck=0;
            host.expect(274);
            host.operator(54);
            host.execute(IgnorableYapPattern.getInstance());
            
            // This guard stays set after its binding is parsed; it is released only by the loop at
            // the end.
            host.guard(true);
            parityCheck++;
            host.execute(VarNameInExprSingleYapPattern.getInstance());

            host.execute(IgnorableYapPattern.getInstance());
            // Each further binding needs symbol 260 and then 273, with ignorables allowed in
            // between. For example, two extra bindings leave parityCheck at 3.
            while (input.LA(1).getSymbolCode() == 260) {
                host.expect(260);
                host.execute(IgnorableYapPattern.getInstance());
                host.expect(273);
                host.execute(IgnorableYapPattern.getInstance());
                host.operator(54);
                host.execute(IgnorableYapPattern.getInstance());
                host.guard(true);
	            parityCheck++;
	            host.execute(VarNameInExprSingleYapPattern.getInstance());
            }
            host.execute(IgnorableYapPattern.getInstance());
            // Symbol 182 must follow the last binding; host.expect decides what happens if it is
            // not there.
            host.expect(182);
            host.execute(IgnorableYapPattern.getInstance());
            executeGuarded(ExprSingleYapPattern.getInstance(), host);
            // Releases one guard per binding, in addition to the guard that executeGuarded has
            // already cleared.
            for( ;parityCheck>0; parityCheck--) {
            	host.guard(false);
            }
            return true;
        }
        return false;
    }

    // executes the pattern with the guard set for its duration
    private boolean executeGuarded(YapPattern p, YapPatternHost host)
			throws YapException {
		// The try/finally keeps this set and clear balanced even when the pattern throws.
		host.guard(true);
		try {
			return host.execute(p);
		} finally {
			host.guard(false);
		}
	}
}
