/*
 * Parses a clause-based construct by first letting BracketGroupRule match, then choosing a branch
 * from one token of lookahead. Code 198 goes to parseByte. Any code listed in parseStepBody's
 * switch goes to that code's clause parser. For any other code, a fixed list of codes is handed to
 * the sink. Each clause parser opens its own listener span with begin2, skips its leading token,
 * handles optional inner parts with further bracket groups, and ends by skipping 232. The span is
 * closed in a finally block. All parsing methods are static and share only the token source,
 * listener and sink passed down to them.
 */
package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;
import com.tibco.yap.ParserListener;
import com.tibco.yap.ParserSink;
import com.tibco.yap.TokenSource;
import com.tibco.yap.Vocabulary;
import com.tibco.yap.YapException;

public final class CaseExprRule implements Matcher {
    
    /** Singleton instance. */ 
    private static final CaseExprRule instance = new CaseExprRule();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static CaseExprRule getInstance()  {
        return instance;
    }

    private CaseExprRule() {
        super();
        }
    
    /**
     * BracketGroupRule runs first and its result is not checked, so parsing continues whether or
     * not it matched. parseStepChoice returns true on every path, so this method returns true
     * whenever no exception is thrown.
     */
    public boolean matches(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        
        BracketGroupRule.getInstance().matches(src, listener, sink, voc);
        
        if (parseStepChoice(src, listener, sink, voc))
        
            return true;
        
        
        return false;
    }


    /**
     * Chooses by the next token. Code 198 goes to parseByte. A code handled by parseStepBody is
     * parsed there, followed by a bracket group and an isStepStart check. Anything else passes a
     * fixed array of codes to the sink. For example, a next token of 250 is not 198, so
     * parseStepBody runs parseForClause and true is returned.
     */
    private static boolean parseStepChoice(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        // Code 198 is tested here, ahead of parseStepBody, because parseStepBody's switch has no
        // case for it.
        if (198 == src.lookahead(1).getSymbolCode()) {
            parseByte(src, listener, sink, voc);
        } else if (parseStepBody(src, listener, sink, voc)) {
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            
            // The boolean from isStepStart is discarded. When the next token is 199, 226 or 228,
            // it still pushes 64 and skips that token.
            isStepStart(src, sink);
            
        } else {
            // Reached only when neither 198 nor any parseStepBody case applied. No token is
            // skipped on this path; the sink only receives the array of codes.
            sink.pushValues(new int[] 
            {254, 7, 257, 249, 251, 258, 253, 255, 256, 254, });
        }
        return true;
    }
    
    /**
     * Dispatches on one token of lookahead to the clause parser for that code and returns true.
     * For codes it does not list, it returns false without any listener or sink call. Code 7 has
     * no parser of its own and is simply skipped.
     */
    private static boolean parseStepBody(final TokenSource src, final ParserListener listener, final ParserSink sink, final Vocabulary voc) throws YapException {
        final int tokinfo = src.lookahead(1).getSymbolCode();
        switch (tokinfo) {
            case 257 :
                parseCaseClause(src, listener, sink, voc);
                break;            
            case 250 :
                parseForClause(src, listener, sink, voc);
                break;
            case 249 :
                parseIntClause(src, listener, sink, voc);
                break;
            case 258 :
                parseNullClause(src, listener, sink, voc);
                break;
            case 251 :
                parseTry(src, listener, sink, voc);
                break;
            case 252 :
                parseCharClause(src, listener, sink, voc);
                break;
            case 254 :
                parseLong(src, listener, sink, voc);
                break;
            case 255 :
                parseNew(src, listener, sink, voc);
                break;
            case 253 :
                parseElse(src, listener, sink, voc);
                break;
            case 256 :
                parseIf(src, listener, sink, voc);
                break;
            case 7 :
                // skipTokens is given the code that was just peeked, so the skip always names the
                // token actually in front.
                sink.skipTokens(tokinfo);
                break;
            default :
                return false;
        }
        return true;        
    }

    /**
     * For 199, 226 or 228, pushes value 64 before skipping the token, so the pushed value reaches
     * the sink ahead of the skip. Any other code returns false and leaves the sink untouched.
     */
    private static boolean isStepStart(TokenSource src, ParserSink sink) throws YapException {
        final int tokinfo = src.lookahead(1).getSymbolCode();

        switch (tokinfo) {
            case 199 : 
                case 226:
                case 228:
                
                        sink.pushValue(64);
                        sink.skipTokens(tokinfo);
                        return true;

            default :
                return false;
        }
    }

    /**
     * Listener span 97 frames the whole clause. After the leading 257 and a bracket group, the
     * next token decides what follows. 232 ends the clause at once. 249 or 250 nest parseIntClause
     * or parseForClause, each followed by another bracket group. Anything else passes the sink the
     * same three codes the switch handles.
     */
    private static void parseCaseClause(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(97);
        try {
            // The leading 257 is skipped without a check because the only caller, parseStepBody,
            // dispatches here only after seeing 257 in lookahead.
            sink.skipTokens(257);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            switch (src.lookahead(1).getSymbolCode()) {
                case 232: break;
                    
                case 249:
                    parseIntClause(src, listener, sink, voc);
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    break;
                case 250:
                    parseForClause(src, listener, sink, voc);
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    break;
                default:
                    sink.pushValues(new int[] {
                        249, 250, 232, });
                    break;
            }
            // Common closing step for every branch of the switch, including the one that only
            // pushed codes.
            sink.skipTokens(232);

        } finally {
            listener.end2(97);
        }
    }       
    
    /**
     * Framed by listener span 98 and reached both from parseStepBody and from inside
     * parseCaseClause. The first switch handles the part after the leading 249. A 7 is reported in
     * span 100 and followed by a bracket group. A 199 is skipped with a bracket group. 232 adds
     * nothing. Anything else pushes {199, 7, 232}. The second switch handles an optional section
     * that starts with 260.
     */
    private static void parseIntClause(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        
        listener.begin2(98);        
        try {
            
            sink.skipTokens(249);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            
            switch (src.lookahead(1).getSymbolCode()) {
                case 7: 
                    listener.begin2(100);
                    try {
                        sink.skipTokens(7);
                    } finally {
                        listener.end2(100);
                    }
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    break;
                // There is no break here, so after skipping 199 and its bracket group, control
                // falls into the empty 232 case and leaves the switch.
                case 199:                  
                    sink.skipTokens(199);
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                case 232: break;
                default:
                    sink.pushValues(new int[] {
                        199, 7, 232, });
            }
            
            switch (src.lookahead(1).getSymbolCode()) {
                case 232: break;                    
                // For 260, the sequence is: 260, bracket group, a 7 reported in span 102, bracket
                // group, then an optional 228 with its own bracket group.
                case 260 : 
                    sink.skipTokens(260);
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    listener.begin2(102);
                    try {                        
                    // Skipped without a lookahead check, unlike the 7 in the first switch.
                    sink.skipTokens(7);
                    } finally {
                        listener.end2(102);
                    }
                   
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    // The 228 suffix is optional and is decided only by this lookahead test;
                    // nothing is pushed when it is absent.
                    if (228 == src.lookahead(1).getSymbolCode()) {
                        sink.skipTokens(228);
                        BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    }
                    break;
                default:
                    sink.pushValues(new int[] {
                        260, 232, });
                    break;
            }
            // Every path through both switches reaches this line, so the clause always closes with
            // 232 when no exception occurs.
            sink.skipTokens(232);
        } finally {
            listener.end2(98);
        }
        
    }   
    
    /**
     * Framed by listener span 103 and shaped like parseIntClause. The differences are that the
     * leading token is 251, the 7 in the first part is reported in span 105, and the 260 section
     * has no trailing 228 option.
     */
    private static void parseTry(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        
        listener.begin2(103);        
        try {
            sink.skipTokens(251);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            
            switch (src.lookahead(1).getSymbolCode()) {
                case 7: 
                    listener.begin2(105);
                    try {    
                        sink.skipTokens(7);
                    } finally {
                        listener.end2(105);
                    }
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    break;
                // As in parseIntClause, with no break the 199 path falls into the empty 232 case.
                case 199:                  
                    sink.skipTokens(199);
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                case 232: break;
                default:
                    sink.pushValues(new int[] {
                        199, 7, 232, });
            }
            
            switch (src.lookahead(1).getSymbolCode()) {
                case 232: break;                    
                case 260 : 
                    sink.skipTokens(260);
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);
                    listener.begin2(102);
                    try {    
                        sink.skipTokens(7);
                    } finally {
                        listener.end2(102);
                    }
                    
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);                    
                    break;
                default:
                    sink.pushValues(new int[] {
                        260, 232, });
                    break;
            }
            sink.skipTokens(232);
        } finally {
            listener.end2(103);
        }
        
    }       
    
    /**
     * Framed by listener span 99. After 250 and a bracket group, the next token may be a 7,
     * reported in span 101 and followed by a bracket group. It may be 232, which adds nothing.
     * Otherwise the codes {7, 232} go to the sink. The clause ends with 232.
     */
    private static void parseForClause(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(99);        
        try {
           
            sink.skipTokens(250);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            
            switch (src.lookahead(1).getSymbolCode()) {
                case 7: 
                    listener.begin2(101);
                    try {    
                        sink.skipTokens(7);
                    } finally {
                        listener.end2(101);
                    }
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);                  
                    break;
                case 232: break;
                default:
                    sink.pushValues(new int[] {
                        7, 232, });
            }
            sink.skipTokens(232);
        } finally {
            listener.end2(99);
        }
    }       
    
    /**
     * Same shape as parseForClause, with leading token 252 and listener spans 104 and 106.
     */
    private static void parseCharClause(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(104);        
        try {
      
            sink.skipTokens(252);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
           
            switch (src.lookahead(1).getSymbolCode()) {
                case 7: 
                    listener.begin2(106);
                    try {   
                        sink.skipTokens(7);
                    } finally {
                        listener.end2(106);
                    }
                    BracketGroupRule.getInstance().matches(src, listener, sink, voc);                  
                    break;
                case 232: break;
                default:
                    sink.pushValues(new int[] {
                        7, 232, });
            }
            sink.skipTokens(232);
        } finally {
            listener.end2(104);
        }
    }       
    
    /**
     * Framed by listener span 107. After 258 and a bracket group, the next token may be 5 or 12,
     * each skipped alone. It may be 232. Otherwise {5, 12, 232} goes to the sink. A second bracket
     * group then runs on every path before the closing 232.
     */
    private static void parseNullClause(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(107);    
        try {
        
            sink.skipTokens(258);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            
            switch (src.lookahead(1).getSymbolCode()) {
                case 5 : 
                    sink.skipTokens(5);
                    break;
                case 12 : 
                    sink.skipTokens(12);
                    break;
                case 232: break;

                default:
                    sink.pushValues(new int[] {
                    5, 12, 232, });
            }
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            sink.skipTokens(232);
        } finally {
            listener.end2(107);
        }
    }
    
    /**
     * Has the simplest clause shape, which parseNew, parseIf, parseLong and parseByte share:
     * leading token, one bracket group, then 232. Here the leading token is 253 and the listener
     * span is 108.
     */
    private static void parseElse(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(108);        
        try {

            sink.skipTokens(253);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);            
            sink.skipTokens(232);            
        } finally {
            listener.end2(108);
        }
    }       
    
    /**
     * Leading token 255, listener span 109.
     */
    private static void parseNew(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(109);        
        try {
           
            sink.skipTokens(255);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            sink.skipTokens(232);
        } finally {
            listener.end2(109);
        }
    }       
    
    /**
     * Leading token 256, listener span 111.
     */
    private static void parseIf(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(111);        
        try {

            sink.skipTokens(256);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            sink.skipTokens(232);
        } finally {
            listener.end2(111);
        }
    }       
    
    /**
     * Leading token 254, listener span 110.
     */
    private static void parseLong(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(110);        
        try {
            sink.skipTokens(254);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            sink.skipTokens(232);
        } finally {
            listener.end2(110);
        }
    }    
    /**
     * Reached only from parseStepChoice when the lookahead is 198, and reported in listener span
     * 96.
     */
    private static void parseByte(TokenSource src, ParserListener listener, ParserSink sink, Vocabulary voc) throws YapException {
        listener.begin2(96);        
        try {

            sink.skipTokens(198);
            BracketGroupRule.getInstance().matches(src, listener, sink, voc);
            sink.skipTokens(232);
        } finally {
            // The finally keeps end2(96) paired with begin2 even when a nested rule throws.
            listener.end2(96);
        }
    }           
    
    
}
