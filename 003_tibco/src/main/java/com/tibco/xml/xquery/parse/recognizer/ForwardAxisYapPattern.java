/*
 * Consumes one token when IsForwardStep accepts the lookahead and reports whether it did; nothing
 * is written to the output here.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * ForwardAxis: consumes one token accepted as a forward axis.
 */
@SuppressWarnings("unchecked")
public final class ForwardAxisYapPattern implements YapPattern {

    private static final ForwardAxisYapPattern INSTANCE = new ForwardAxisYapPattern();

    private ForwardAxisYapPattern() {
    }

    public static ForwardAxisYapPattern getInstance() {
        return INSTANCE;
    }

    @Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {

        // Returns false with no input consumed when the condition rejects the lookahead.
        // ForwardStep treats that case as impossible after its own check.
        return 
        	ExprSupport.operand(IsForwardStep.getInstance(), input, output, host);
    }
    
    @Override
	public String toString () {
    	return "ForwardAxis";
    }
}
