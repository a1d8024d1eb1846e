/*
 * Adds token pushes and operator reductions to the begin and end events, giving a handler the full
 * event stream a parser emits.
 */
package com.tibco.yap;

/**
 * Receives the tokens, constructs and operator reductions of a parse.
 */
public interface YapTreeHandler extends YapOperandHandler {
    /**
     * A token: its symbol, its text buffer[offset, offset + length) and its source range.
     */
    void push(int symbolCode, char[] buffer, int offset, int length, int beginIndex, int endIndex);

    void reduce(int symbolCode);
}
