/*
 * Recognizes a marker that opens with symbol code 32, holds any number of 31 tokens and closes
 * with 33. It reports the marker to the operand handler as one unit between begin(30) and end(30).
 * Any other first code returns false without consuming input.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class MarkerYapPattern implements YapPattern {

    private static final MarkerYapPattern INSTANCE = new MarkerYapPattern();

    private MarkerYapPattern() {
    }

    public static MarkerYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        int code = tokenstream.LA(1).getSymbolCode();
        switch(code) {
            case 32: {
            	handler.begin(30);
                try {
                    this.matchMarker(tokenstream, host);
                    return true;
                } finally {
                	handler.end(30);
                }
            }
            default: return false;
        }
    }

    private void matchMarker(final YapTokenStream tokenstream,
                                     final YapPatternHost host) throws YapException {
        host.expect(32);
        boolean done = false;
        int code;
        do {
            code = tokenstream.LA(1).getSymbolCode();
            switch(code) {
                case 33: {
                	host.expect(33);
                    done = true;
                } break;
                case 31: {
                	host.expect(31);
                } break;
                default: {
                	// Example: 32 31 31 33 consumes all four tokens. If 32 is followed by any
                	// other code, that code is reported with 33 and 31 expected, and the loop
                	// stops.
                	host.mismatchedTokenException(new int[]{33, 31});
                    done = true;
                }
            }
        } while (!done);
    }

}
