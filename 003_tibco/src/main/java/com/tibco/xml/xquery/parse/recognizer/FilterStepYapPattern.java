/*
 * Parses a filter step as a primary expression followed by predicates. When the primary expression
 * fails, the predicates are not tried and false is returned.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

@SuppressWarnings("unchecked")
public final class FilterStepYapPattern implements YapPattern {

	private static final FilterStepYapPattern INSTANCE = new FilterStepYapPattern();

    private FilterStepYapPattern() {
    }

    public static FilterStepYapPattern getInstance() {
        return INSTANCE;
    }

	@Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {
        if (host.execute(PrimaryExprYapPattern.getInstance())) {
            // Unlike AxisStep, no ignorable tokens are skipped between the primary expression and
            // the predicates. The result of the predicates becomes the result of the step.
            return host.execute(PredicatesYapPattern.getInstance());
        } else {
            return false;
        }
    }
    @Override
	public String toString () {
    	return "FilterStep";
    }
}
