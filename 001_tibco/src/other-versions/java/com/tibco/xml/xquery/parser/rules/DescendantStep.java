/*
 * Singleton matcher for a chain of ItemTypeRule items separated by token code 260, with bracket
 * groups tried around each item. Each separator is pushed onto the sink as value 14 just before it
 * is consumed, so the sink sees the separator value ahead of the item that follows it.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.Messages;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class DescendantStep implements Matcher {
 
    final private static DescendantStep instance = new DescendantStep();

    public static DescendantStep getInstance() {
        return DescendantStep.instance;
    }

    final public boolean matches(TokenSource tokenSource, ParserListener listener, ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        final BracketGroupRule open = BracketGroupRule.getInstance();
        // A leading bracket group is tried before the first item, and its result is ignored.
        open.matches(tokenSource, listener, parserSink, vocabulary);
        final ItemTypeRule r1 = ItemTypeRule.getInstance();
        // If the first item fails, the method returns false, although a leading bracket group may
        // already have consumed input.
        if (parserSink.applyRule(r1)) {
            open.matches(tokenSource, listener, parserSink, vocabulary);
            int token;
            // The lookahead is read with type() rather than getSymbolCode(). The loop runs once
            // per 260 token, so A 260 B 260 C pushes 14 twice.
            while (isDoubleSlash(token=tokenSource.lookahead(1).type())) {
                parserSink.pushValue(mapToken(token));
                parserSink.skipTokens(token);
                open.matches(tokenSource, listener, parserSink, vocabulary);
                // The item after a separator is applied without checking its result, so a trailing
                // 260 still ends with true.
                parserSink.applyRule(r1);
                open.matches(tokenSource, listener, parserSink, vocabulary);
            }
            return true;
        }
        return false;
    }
    
    private boolean isDoubleSlash(int token){
        return 260 == token;
    }
    
    private int mapToken(int token){
        switch(token){
            case 260: 
                return 14;
            default: 
                // mapToken is only reached after isDoubleSlash has accepted 260, so this branch
                // throws only if the two methods stop agreeing on codes.
                throw new java.lang.RuntimeException(Messages.describeToken(token));
        }
    }

    private DescendantStep() {
    }

}
