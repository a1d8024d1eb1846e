package com.tibco.xml.xquery.parser.rules;

import com.tibco.yap.Matcher;

public final class AxisStepOp extends AbstractRepeatRule {

    /** Singleton instance. */ 
    private static final AxisStepOp instance = new AxisStepOp();
    
    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */ 
    public static AxisStepOp getInstance()  {
        return instance;
    }

    private AxisStepOp() {
        super();
        }
    
    /**
     * 185 is the only repeat token.
     */
    protected boolean isRepeatToken(int tok) {
        return 185 == tok;
        }
    
    /**
     * Every repeat token maps to 61, whatever the input.
     */
    protected int mapToken(int tok) {
        return 61;
    }

    protected Matcher getOperandRule() {
        return ConcatOpRule.getInstance();
    }
    
}
