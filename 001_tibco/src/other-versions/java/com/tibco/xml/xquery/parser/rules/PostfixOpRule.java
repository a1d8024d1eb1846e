/*
 * After a bracket group, it applies AxisStepOp once, and the rule fails if that application fails.
 * While the next token is an operator code, it pushes the mapped operator value, skips the token
 * and applies AxisStepOp again. Bracket groups are allowed around each operand.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.xml.xquery.parser.ComponentHandlerBase;
import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

/**
 * Parses a chain of operands joined by the operator tokens below.
 */
public final class PostfixOpRule implements Matcher {

    
    /** Singleton instance. */ 
    private static final PostfixOpRule instance = new PostfixOpRule();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static PostfixOpRule getInstance()  {
        return instance;
    }

    private PostfixOpRule() {
        super();
        }

    public final boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        final BracketGroupRule bgRule = BracketGroupRule.getInstance();
        bgRule.matches(src, listener, sink, voc);
        final AxisStepOp repeatRule = AxisStepOp.getInstance();
        if (sink.applyRule(repeatRule)) {
            bgRule.matches(src, listener, sink, voc);
            int tokinfo;
            // The loop stops at the first token that isRepeatableToken rejects. The results of the
            // operand applications inside the loop are not checked.
            while (isRepeatableToken(tokinfo = src.lookahead(1).getType())) {
                final int yapTok = getRepeatOperator(tokinfo);
                // The operator value is pushed before the token is skipped and before the right
                // operand is parsed. For example, with token 215 the sequence is: push 81, skip
                // 215, bracket group, AxisStepOp, bracket group.
                sink.pushValue(yapTok);
                sink.skipTokens(tokinfo);
                bgRule.matches(src, listener, sink, voc);
                sink.applyRule(repeatRule);
                bgRule.matches(src, listener, sink, voc);
            }
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Accepts 207 to 212, 214 to 220, 222 and 223; codes 213 and 221 are not included.
     */
    private boolean isRepeatableToken(int tok) {
        switch (tok) {

            case 207 :
            case 208 :
            case 209 :
            case 210 :
            case 211 :
            case 212 :
            case 214 :
            case 215 :
            case 216 :
            case 217 :
            case 218 :
            case 219 :
            case 220 :
            case 222 :
            case 223 :
            
                return true;
        }
        return false;
    }

    /**
     * Groups the operator codes into three values: 207 to 212 give 80, 214 to 219 give 81, and
     * 220, 222 and 223 give 82. It accepts exactly the codes isRepeatableToken accepts, so the
     * RuntimeException cannot be reached from matches. It is thrown only for other codes, with the
     * message built by ComponentHandlerBase.unexpectedToken.
     */
    private int getRepeatOperator(int tok) {
        switch (tok) {
            case 207 :
            case 208 :
            case 209 :
            case 210 :
            case 211 : 
            case 212 : 
                return 80;          
            case 214 :
            case 215 :
            case 216 :
            case 217 :
            case 218 :
            case 219 : 
                return 81;          
                 
            case 220 :
            case 222 :
            case 223 :
                return 82;        
        }
        throw new RuntimeException(ComponentHandlerBase.unexpectedToken(tok));
    }    
}
