/*
 * Recognizes a call that opens with symbol code 263 and closes with code 232, and reports it to
 * the operand handler as one unit between begin(126) and end(126). If the next token after 263 and
 * any ignorables is 232, the argument list is empty. Otherwise ArgumentListYapPattern runs first,
 * then ignorables are skipped, then 232 must follow.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    Recognizes a function call with its optional argument list.
*/
public final class FunctionCallYapPattern implements YapPattern {

    /**
     * The single shared instance; the class has no fields and a private constructor, so
     * getInstance always returns this object.
     */
    private static final FunctionCallYapPattern INSTANCE = new FunctionCallYapPattern();

    private FunctionCallYapPattern() {
    }

    public static FunctionCallYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        final int code = tokenstream.LA(1).getSymbolCode();
        if (263 == code) {
            handler.begin(126);
            // The finally block pairs end(126) with begin(126) even when a host call throws.
            // Example: tokens 263, 6, 232 skip the 6 as ignorable and take the empty branch.
            try {
                host.expect(263);
                host.execute(IgnorableYapPattern.getInstance());
                if (232 == tokenstream.LA(1).getSymbolCode()) {
                    host.expect(232);
                } else {
                    host.execute(ArgumentListYapPattern.getInstance());
                    host.execute(IgnorableYapPattern.getInstance());
                    if (232 == tokenstream.LA(1).getSymbolCode()) {
                        host.expect(232);
                    } else {
                        // Reports codes 260 and 232 as the expected alternatives after the
                        // arguments.
                        host.mismatchedTokenException(new int[]{260, 232});
                    }
                }
            } finally {
                handler.end(126);
            }
            // Returns true once code 263 has been seen, whether or not there were arguments; the
            // false path calls nothing and consumes no input.
            return true;
        }
        return false;
    }

    private String functionName(final char[] chars,
                                final int offset,
                                final int length) {
        String fqName = new String(chars, offset, length);
        String fName = fqName.substring(0, fqName.indexOf((int)'(')).trim();
        return fName;
    }

}
