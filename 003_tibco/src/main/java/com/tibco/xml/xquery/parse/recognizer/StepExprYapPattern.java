/*
 * Singleton pattern that recognizes a step by running the axis-step pattern through the host and,
 * if that fails, the filter-step pattern.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class StepExprYapPattern implements YapPattern {

    private static final StepExprYapPattern INSTANCE = new StepExprYapPattern();

    private StepExprYapPattern() {
    }

    public static StepExprYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(
            YapTokenStream symbols,
            YapOperandHandler operands,
            YapPatternHost host,
            YapLanguage language
      ) throws YapException {
        // The axis step is tried first, so the filter step runs only when the axis step fails;
        // false means neither matched.
        if (host.execute(AxisStepYapPattern.getInstance())) {
            return true;
        } else if (host.execute(FilterStepYapPattern.getInstance())) {
            return true;
        }
        return false;
    }
}
