/*
 * Declares a factory that builds a RegExPattern from a PatternTerm.
 */
package com.tibco.util.regexpr;

public interface RegExFactory {
    RegExPattern newPattern(PatternTerm patternTerm);
}
