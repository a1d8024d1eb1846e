package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
    (discard whitespace, comments and pragmas)*
*/
public final class IgnorableYapPattern implements YapPattern {

    private static final IgnorableYapPattern INSTANCE = new IgnorableYapPattern();

    private IgnorableYapPattern() {
    }

    public static IgnorableYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(final YapTokenStream tokenstream,
                           final YapOperandHandler handler,
                           final YapPatternHost host,
                           final YapLanguage language) throws YapException {
        boolean done = false;
        int code;
        do {
        	code = tokenstream.LA(1).getSymbolCode();
            switch(code) {
                case 6: {host.expect(6);} break;
                case 25:
                	skipComment(tokenstream, host);
                	break;
                case 28: {this.skipPragma(tokenstream, host);} break;
                default: {done = true;}            
            }
        } while (!done);
        return true;
    }
    
    /**
     * Consumes a comment from 25 to its matching 26, with 24 tokens as content. A nested 25
     * recurses, so each opening needs its own 26. Example: 25 24 25 24 26 26 ends only at the
     * second 26.
     */
    private void skipComment(final YapTokenStream tokenstream,
                                     final YapPatternHost host) throws YapException {
    	host.expect(25);
        boolean done = false;
        int code;
        do {
        	code = tokenstream.LA(1).getSymbolCode();
            switch(code) {
                case 25: {skipComment(tokenstream, host);} break;
                case 24: {host.expect(24);} break;
                case 26: {
                	host.expect(26);
                	done = true;
                }
            	break;
                default: {
                	// Any other code is reported with 25, 24 and 26 as expected and ends the loop,
                	// so an unterminated comment does not spin.
                	host.mismatchedTokenException(new int[]{25, 24, 26});
                	done = true;
                }
            }
        } while (!done);
    }

    private void skipPragma(final YapTokenStream tokenstream,
    		final YapPatternHost host) throws YapException {
    	host.expect(28);
    	boolean done = false;
    	int code;
    	do {
    		code = tokenstream.LA(1).getSymbolCode();
    		switch(code) {
    		case 27: { host.expect(27); } break;
    		case 29: { host.expect(29); done = true; } break;
    		default: {
    			host.mismatchedTokenException(new int[]{29, 27});
    			done = true;
    		}
    		}
    	} while (!done);
    }
    
}
