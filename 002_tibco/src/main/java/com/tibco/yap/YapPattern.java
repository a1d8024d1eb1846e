package com.tibco.yap;

/**
 * A grammar rule that recognizes its construct at the head of a token stream.
 */
public interface YapPattern {
    /**
     * Recognizes the construct, reporting it to output; false when it is not there.
     */
    boolean execute(YapTokenStream input, YapOperandHandler output, YapPatternHost host,
            YapLanguage language) throws YapException;
}
