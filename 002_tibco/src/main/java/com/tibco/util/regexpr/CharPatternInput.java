/*
 * Feeds a string to a pattern matcher one character at a time, each as a one-character String,
 * with peekNext() showing what next() will return without consuming it.
 */
package com.tibco.util.regexpr;

import java.util.List;

public class CharPatternInput implements PatternInput {
    protected String text;
    protected int position;
    protected String nextChar;
    protected boolean escaped;

    public CharPatternInput(String text) {
        this.text = text;
        this.position = 0;
        figureNextChar();
    }

    /**
     * Clears the escape flag before each read; once position passes the end, nextChar keeps its
     * last value, so only hasNext() reports the end.
     */
    protected void figureNextChar() {
        escaped = false;
        if (position < text.length())
            nextChar = text.substring(position, position + 1);
    }

    public Object peekNext() { return nextChar; }
    public Object next() {
        Object retval = nextChar;
        // an escaped character occupies two positions in the text
        position += (escaped) ? 2 : 1;
        figureNextChar();
        return retval;
    }
    public boolean hasNext() {
        if (position < text.length())
            return true;
        else
            return false;
    }
    /**
     * Adds nothing to the sink.
     */
    public void matchedPeek(List sink) {}
}
