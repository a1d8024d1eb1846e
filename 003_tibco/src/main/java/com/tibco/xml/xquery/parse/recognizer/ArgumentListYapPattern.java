/*
 * Parses a comma-separated list of call arguments, skipping ignorable tokens around each argument
 * and each separator. It returns true whether or not any argument was found, so an empty list
 * counts as success.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

@SuppressWarnings("unchecked")
public final class ArgumentListYapPattern implements YapPattern {

	private static final ArgumentListYapPattern INSTANCE = new ArgumentListYapPattern();

    private ArgumentListYapPattern() {}

    public static ArgumentListYapPattern getInstance() {
        return INSTANCE;
    }

    @Override
	public boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException {
        host.execute(IgnorableYapPattern.getInstance());
        if (host.execute(ArgumentYapPattern.getInstance())) {
            host.execute(IgnorableYapPattern.getInstance());
            // Each symbol 260 is consumed before the next argument. The result of each later
            // argument is not checked, so the loop ends only when the lookahead is something other
            // than 260.
            while (input.LA(1).getSymbolCode() == 260) {
                host.expect(260);
                host.execute(IgnorableYapPattern.getInstance());
                host.execute(ArgumentYapPattern.getInstance());
                host.execute(IgnorableYapPattern.getInstance());
            }
            return true;
        }

        // an empty argument list is accepted as well
        return true;
    }
}
