/*
 * Predicate over symbol codes, returning true when the code meets the condition.
 */
package com.tibco.yap;

/**
 * A test on a symbol code.
 */
public interface YapGrammarCondition {
    boolean test(int symbolCode);
}
