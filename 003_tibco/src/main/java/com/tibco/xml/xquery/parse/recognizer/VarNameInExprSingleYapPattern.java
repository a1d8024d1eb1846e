/*
 * Singleton pattern that, when the lookahead is symbol 38, consumes 38 and then 180 and runs
 * ExprSingle with the host guard on.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class VarNameInExprSingleYapPattern implements YapPattern {

    private static final VarNameInExprSingleYapPattern INSTANCE = new VarNameInExprSingleYapPattern();

    private VarNameInExprSingleYapPattern() {
    }

    public static VarNameInExprSingleYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(
            YapTokenStream symbols,
            YapOperandHandler operands,
            YapPatternHost host,
            YapLanguage language
      ) throws YapException {
        // Once 38 is seen, the match is committed: 180 must follow, and true is returned whatever
        // ExprSingle returns.
        if (symbols.LA(1).getSymbolCode() == 38) {
            host.expect(38);
            host.execute(IgnorableYapPattern.getInstance()); // ignorable
            host.expect(180);
            host.execute(IgnorableYapPattern.getInstance()); // ignorable

            // The finally clause turns the guard off even when ExprSingle throws, so the guard
            // cannot stay on for later patterns.
            host.guard(true);
            try {
                host.execute(ExprSingleYapPattern.getInstance());
            } finally {
                host.guard(false);
            }
            return true;
        }
        return false;
    }
}
