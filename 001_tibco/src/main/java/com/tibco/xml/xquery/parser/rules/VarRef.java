/*
 * Singleton matcher for a construct that starts with token code 273. The construct is reported to
 * the listener as a node of kind 234.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

final public class VarRef implements Matcher {
    
    final private static VarRef instance = new VarRef();

    public static VarRef getInstance() {
        return VarRef.instance;
    }

    final public boolean matches(final TokenSource tokenSource, final ParserListener listener, final ParserSink parserSink, Vocabulary vocabulary) throws YapException {
        // Only the leading code is checked before committing. Once it matches, the method returns
        // true whatever the later steps do, and an exception thrown by them still reaches end2
        // through finally.
        if (tokenSource.lookahead(1).getSymbolCode() == 273){
            listener.begin2(234);
            try {
                parserSink.skipTokens(273);
                // The bracket-group result is ignored, and a token of code 38 is then skipped.
                parserSink.applyRule(BracketGroupRule.getInstance());
                parserSink.skipTokens(38);
            } finally {
                listener.end2(234);
            }
            return true;
        }
        return false;
    }

    final public String toString(){
        return "VarRef";
    }

    private VarRef() {
    }

}
