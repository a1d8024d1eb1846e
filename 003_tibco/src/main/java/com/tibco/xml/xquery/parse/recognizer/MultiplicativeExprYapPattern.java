/*
 * Parses a chain of UnaryYapPattern operands joined by symbol codes 176 to 179. Ignorables are
 * skipped before the first operand and after each operator token and operand. Each operator code
 * is mapped to a value from 17 to 20 and passed to host.operator before its token is consumed. The
 * pattern returns false only when no first unary operand is found.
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
    MultiplicativeExpr := UnaryExpr (MultiplicativeOp Ignorable UnaryExpr Ignorable)*
*/
public final class MultiplicativeExprYapPattern implements YapPattern {

    private static final MultiplicativeExprYapPattern INSTANCE = new MultiplicativeExprYapPattern();

    private MultiplicativeExprYapPattern() {
    }

    public static MultiplicativeExprYapPattern getInstance() {
        return INSTANCE;
    }

    public final boolean execute(final YapTokenStream tokenstream,
                                 final YapOperandHandler handler,
                                 final YapPatternHost host,
                                 final YapLanguage language) throws YapException {
    	IgnorableYapPattern ignorable = IgnorableYapPattern.getInstance();
        ignorable.execute(tokenstream, handler, host, language);
        
        final UnaryYapPattern unary = UnaryYapPattern.getInstance();
        if (host.execute(unary)) {
            ignorable.execute(tokenstream, handler, host, language);
            int code = tokenstream.LA(1).getSymbolCode();
            // The loop ends at the first code after an operand that is not 176 to 179, and that
            // token is left for the caller.
            while(this.isMultiplicativeOp(code)) {
                host.operator(this.multiplicativeOpCode(code));
                host.expect(code);
                ignorable.execute(tokenstream, handler, host, language);
                host.execute(unary);
                ignorable.execute(tokenstream, handler, host, language);
                code = tokenstream.LA(1).getSymbolCode();
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean isMultiplicativeOp(final int code) {
    	if (176 == code || 177 == code || 178 == code || 179 == code) {
    		return true;
    	}
    	return false;
    }

    // maps the token symbol code to the operator code
    private int multiplicativeOpCode(final int code) {
        // Each code maps to itself minus 159, so 176 gives 17 and 179 gives 20. The default throws
        // only if isMultiplicativeOp accepts a code this switch does not.
        switch(code) {
            case 176: return 17;
            case 177: return 18;
            case 178: return 19;
            case 179: return 20;
            default: throw new RuntimeException(Grammar.decode(code));
        }
    }

}
