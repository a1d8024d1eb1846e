/*
 * Recognizes a kind test that opens with symbol code 253, 254, 255, 256 or 258 and closes with
 * 232, skipping ignorables after the opening code. possible() answers true for exactly these five
 * codes, so a caller can check the lookahead before calling execute. Only the 258 form takes an
 * optional token, code 5 or 12, between the opening and closing codes.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    [KindTest] := AnyKindTest
                | DocKindTest
                | PIKindTest
                | CommentKindTest
                | TextKindTest
*/
public final class KindTestYapPattern implements YapPattern {

    private static final KindTestYapPattern INSTANCE = new KindTestYapPattern();

    private KindTestYapPattern() {
    }

    public static KindTestYapPattern getInstance() {
        return INSTANCE;
    }

    /**
     * Lets a caller test the lookahead code without touching the stream; keep this list in step
     * with the branches of execute.
     */
    public boolean possible(final int code,
                            final YapLanguage language) {
        if (253 == code) {
            return true;
        } else if (254 == code) {
            return true;
        } else if (256 == code) {
            return true;
        } else if (255 == code) {
            return true;
        } else if (258 == code) {
            return true;
        } else {
            return false;
        }
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        // Each branch consumes the opening code itself. IgnorableYapPattern is called directly,
        // not through host.execute, with the same stream, handler and host.
        int code_next = tokenstream.LA(1).getSymbolCode();
        if (253== code_next) {
            host.expect(code_next);
            IgnorableYapPattern.getInstance().execute(tokenstream, handler, host, language);
            host.expect(232);
            return true;
        } else if (254== code_next) {
            host.expect(code_next);
            IgnorableYapPattern.getInstance().execute(tokenstream, handler, host, language);
            host.expect(232);
            return true;
        } else if (256== code_next) {
            host.expect(code_next);
            IgnorableYapPattern.getInstance().execute(tokenstream, handler, host, language);
            host.expect(232);
            return true;
        } else if (255== code_next) {
            host.expect(code_next);
            IgnorableYapPattern.getInstance().execute(tokenstream, handler, host, language);
            host.expect(232);
            return true;
        } else if (258== code_next) {
            host.expect(code_next);
            IgnorableYapPattern.getInstance().execute(tokenstream, handler, host, language);
            // optional argument before the closing token
            code_next = tokenstream.LA(1).getSymbolCode();
            // Example: for 258, 6, 12, 232 the ignorable pass consumes 6, 12 is taken as the
            // argument, and 232 closes; for 258, 232 the argument is skipped.
            if (5 == code_next || 12 == code_next) {
                host.expect(code_next);
                IgnorableYapPattern.getInstance().execute(tokenstream, handler, host, language);
            }
            // No ignorables are skipped after the closing 232.
            host.expect(232);
            return true;
        } else {
            // Any other code returns false without consuming a token.
            return false;
        }
    }

    public String toString() {
        return "KindTest";
    }

}
