/*
 * The entry point of a parse; failures surface as YapException.
 */
package com.tibco.yap;

/**
 * Parses its tokens with the given patterns, in order, then expects the end of input.
 */
public interface YapParser {
    void parse(YapPattern[] patterns) throws YapException;
}
