/*
 * Parses a chain of comparison expressions joined by symbol codes 172 and 173. Ignorables are
 * skipped before the first operand and around every later one. Each operator is mapped to 51 or 52
 * and passed to host.operator before its token is consumed and before the right-hand
 * ComparisonExprYapPattern runs. If no first comparison is found, the pattern returns false after
 * consuming only the leading ignorables.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    LogicalExpr  := ComparisonExpr (LogicalOp Ignorable ComparisonExpr Ignorable)*
    LogicalOp    := AND
                  | OR
*/
public final class LogicalExprYapPattern implements YapPattern {

    private static final LogicalExprYapPattern INSTANCE = new LogicalExprYapPattern();

    private LogicalExprYapPattern() {
    }

    public static LogicalExprYapPattern getInstance() {
        return INSTANCE;
    }

    public final boolean execute(final YapTokenStream tokenstream,
                                 final YapOperandHandler handler,
                                 final YapPatternHost host,
                                 final YapLanguage language) throws YapException {
    	IgnorableYapPattern ignorable = IgnorableYapPattern.getInstance();
        ignorable.execute(tokenstream, handler, host, language);
        final ComparisonExprYapPattern comparisonExpr = ComparisonExprYapPattern.getInstance();
        if (host.execute(comparisonExpr)) {
            ignorable.execute(tokenstream, handler, host, language);
            int code = tokenstream.LA(1).getSymbolCode();
            // Example: C1 172 C2 173 C3 gives operator(51), then C2, then operator(52), then C3,
            // in input order.
            while(this.isLogicalOp(code)) {
                host.operator(this.logicalOpCode(code));
                host.expect(code);
                ignorable.execute(tokenstream, handler, host, language);
                host.execute(comparisonExpr);
                ignorable.execute(tokenstream, handler, host, language);
                code = tokenstream.LA(1).getSymbolCode();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isLogicalOp(final int code) {
    	if (173 == code || 172 == code) {
    		return true;
    	}
    	return false;
    }

    // maps the token symbol code to the operator code
    private int logicalOpCode(final int code) {
        switch(code) {
            case 172: return 51;
            case 173: return 52;
            // This default cannot be reached while isLogicalOp and this switch accept the same two
            // codes; adding a code to one and not the other throws here.
            default: throw new RuntimeException(Grammar.decode(code));
        }
    }

}
