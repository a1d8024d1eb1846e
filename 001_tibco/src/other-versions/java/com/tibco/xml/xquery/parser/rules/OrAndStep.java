/*
 * Singleton matcher for a chain of PostfixOpRule operands joined by token codes 172 or 173, with
 * bracket groups tried around each operand. Each joining token is translated and pushed onto the
 * sink before it is consumed: 172 becomes 51 and 173 becomes 52.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.Messages;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class OrAndStep implements Matcher {
    
    final private static OrAndStep instance = new OrAndStep();

    public static OrAndStep getInstance() {
        return OrAndStep.instance;
    }

    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        final BracketGroupRule open = BracketGroupRule.getInstance();
        open.matches(tokenSource, listener,parserSink, vocabulary);

        final PostfixOpRule r1 = PostfixOpRule.getInstance();
        // Only the first operand decides the result: if it fails the method returns false,
        // otherwise it returns true however the loop ends.
        if (parserSink.applyRule(r1)) {
            open.matches(tokenSource, listener,parserSink, vocabulary);
            int token;
            // For example, X 172 Y 173 Z pushes 51 and then 52, each followed by its operand. The
            // loop stops at the first token that is neither code.
            while (isLoopToken(token=tokenSource.lookahead(1).type())) {
                parserSink.pushValue(mapToken(token));
                parserSink.skipTokens(token);
                open.matches(tokenSource, listener,parserSink, vocabulary);
                // The operand's result is not checked, so a joining token with nothing usable
                // after it still ends with true.
                parserSink.applyRule(r1);
                open.matches(tokenSource, listener,parserSink, vocabulary);
            }
            return true;
        }
        return false;
    }
        
    private boolean isLoopToken(int token){
        return (173 == token) || (172 == token);
    }
    
    private int mapToken(int token){
        switch(token){
            case 172: return 51;
            case 173: return 52;
            // This branch stays unreachable only while isLoopToken and mapToken accept the same
            // two codes; a code added to one must also be added to the other.
            default: throw new java.lang.RuntimeException(Messages.describeToken(token));
        }
    }
    private OrAndStep() {
    }



}
