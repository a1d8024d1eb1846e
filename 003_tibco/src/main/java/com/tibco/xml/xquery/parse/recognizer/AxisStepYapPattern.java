/*
 * Parses an axis step by trying a forward step first and then a reverse step. After whichever
 * matches, it skips ignorable tokens and parses predicates, and the result of the predicates
 * becomes the result of the step.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

/**
 * 
 * AxisStep ::= (ForwardStep | ReverseStep) Predicates
 * 
 */
@SuppressWarnings("unchecked")
public final class AxisStepYapPattern implements YapPattern {

    private static final AxisStepYapPattern INSTANCE = new AxisStepYapPattern();

    private AxisStepYapPattern() {
    }

    public static AxisStepYapPattern getInstance() {
        return INSTANCE;
    }

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {
        if (host.execute(ForwardStepYapPattern.getInstance())) {
        	final IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
			ig.execute(input, output, host, language);
			return host.execute(PredicatesYapPattern.getInstance());
        }
        // Reached only when the forward step pattern returned false.
        if (host.execute(ReverseStepYapPattern.getInstance())) {
        	final IgnorableYapPattern ig = IgnorableYapPattern.getInstance();
			ig.execute(input, output, host, language);
			return host.execute(PredicatesYapPattern.getInstance());
        }
        // Neither a forward nor a reverse step matched.
        return false;
    }
}
