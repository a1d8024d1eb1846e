/*
 * Singleton pattern that recognizes symbol 273 followed by 38 and wraps both tokens in operand
 * group 234; toString labels it VarRef.
 */
package com.tibco.xml.xquery.parse.recognizer;

import com.tibco.yap.YapException;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapOperandHandler;
import com.tibco.yap.YapPattern;
import com.tibco.yap.YapPatternHost;
import com.tibco.yap.YapTokenStream;

public final class VariableReferenceYapPattern implements YapPattern {

    private static final VariableReferenceYapPattern INSTANCE = new VariableReferenceYapPattern();

    private VariableReferenceYapPattern() {
    }

    public static VariableReferenceYapPattern getInstance() {
        return INSTANCE;
    }

    public boolean execute(
            YapTokenStream symbols,
            YapOperandHandler operands,
            YapPatternHost host,
            YapLanguage language
      ) throws YapException {
        if (symbols.LA(1).getSymbolCode() == 273) {
            // The group is opened only after the lookahead check, so input that does not match
            // leaves operands untouched. The finally clause closes the group even when expect or
            // the ignorable pattern throws.
            operands.begin(234);
            try {
                host.expect(273);
                host.execute(IgnorableYapPattern.getInstance()); // ignorable
                host.expect(38);
            } finally {
                operands.end(234);
            }
            return true;
        }
        return false;
    }

    public String toString() {
        return "VarRef";
    }
}
