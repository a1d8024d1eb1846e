/*
 * Cursor over a Reader that buffers one read-ahead char and hands it out as a one-character String
 * token.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Cursor;

import java.io.IOException;
import java.io.Reader;

public class ReaderInput implements Cursor {
    private Reader reader;
    private int current;

    public boolean hasNext() {
        // True once read returned -1 or threw, that is, at end of input.
        return current < 0;
    }

    public Object next() {
        return String.valueOf((char) current);
    }

    public void advance() {
        try {
            current = reader.read();
        } catch (IOException e) {
            // A read error ends the input, so matching then checks what has been derived so far.
            current = -1;
        }
    }

    public ReaderInput(Reader reader) {
        this.reader = reader;
        advance();
    }
}
