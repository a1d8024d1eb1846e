/*
 * Lexer vocabulary for patterns: it takes the version and optimization settings from its
 * superclass and fixes the skip type at 2.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.xpath.XQueryVersion;

public class PatternLexerConfig extends XQueryVersion {

    public PatternLexerConfig(int version, int optimization) {
        super(version, optimization);
    }

    /* (non-Javadoc)
     * @see com.tibco.yap.Vocabulary#getSkipType()
     */
    public int getSkipType() {
        return 2;
    }
}
