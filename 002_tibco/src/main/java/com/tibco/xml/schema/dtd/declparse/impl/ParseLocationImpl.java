/*
 * Tracks a read position in one DTD source. Each readChar pulls a character from the reader,
 * advances offset, line and column, and adds consumed text to a buffer that callers can read and
 * clear. Locations chain through container, and copy snapshots the positions of the whole chain.
 */
package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.ParseLocation;

import java.io.IOException;
import java.io.Reader;

class ParseLocationImpl implements ParseLocation {

    /**
     * Constructor.
     * Used to construct a normal instance, read from supplied reader.
     */
    public ParseLocationImpl(ParseLocation container, Reader reader, String name, int locationType, int baseLine, int baseColumn) {
        this.container = container;
        this.reader = reader;
        this.name = name;
        type = locationType;
        line = baseLine;
        column = baseColumn;
        // nextLine and nextColumn hold the position of the character the next readChar will
        // return; line and column hold the position of the current one.
        nextLine = line;
        nextColumn = column;
        offset = 0;
    }

    /**
     * Constructor used from copy method.
     */
    private ParseLocationImpl(ParseLocation container, String name, int type, int line, int column, int offset) {
        this.container = container;
        this.reader = null;
        this.name = name;
        this.type = type;
        this.line = line;
        this.column = column;
        this.offset = offset;
    }

    public void clearBuffer() {
        buffer.delete(0, buffer.length());
    }

    public String getBufferText() {
        return buffer.toString();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Get the containing location
     */
    public ParseLocation getContainer() {
        return container;
    }

    public char getCurrentChar() {
        return currentChar;
    }

    public boolean isEof() {
        if (eof) {
            return true;
        }
        else {
            return false;
        }
    }

    public char readChar() throws IOException {
        previousChar = currentChar;
        ++offset;
        line = nextLine;
        column = nextColumn;
        // Trace for "a\r\nb" starting at 1:1: 'a' is at 1:1, '\r' at 1:2, '\n' at 1:3, and 'b' at
        // 2:1, so a CRLF pair counts as one line break.
        int i = reader.read();
        // At end of input currentChar becomes 0 and eof is set; offset still grows on each further
        // call.
        eof = (i == -1);
        currentChar = (i == -1) ? (char)0 : (char)i;
        if (previousChar == '\r') {
            if (currentChar == '\n') {
                nextLine = line + 1;
                nextColumn = 1;
            }
            else {
                // A lone '\r' also ends a line, so the character after it moves straight to column
                // 1 of the next line.
                nextLine = ++line;
                nextColumn = column = 1;
            }
        }
        else {
            if (currentChar == '\n') {
                nextLine = line + 1;
                nextColumn = 1;
            }
            else {
                ++nextColumn;
            }
        }
        // The buffer gets the character that was current before this read, so getBufferText never
        // includes the one just returned.
        buffer.append(previousChar);
        return currentChar;
    }

    public ParseLocation copy() {
        ParseLocation copyContainer = container;
        if (copyContainer != null) {
            copyContainer = copyContainer.copy();
        }
        // The copy takes line, column and offset but no reader, and it starts with an empty
        // buffer.
        return new ParseLocationImpl(copyContainer, name, type, line, column, offset);
    }

    private StringBuffer buffer = new StringBuffer();
    private char previousChar = 0;
    private int line;
    private int column;
    private int nextLine = 1;
    private int nextColumn = 1;
    private int offset = 0;
    private char currentChar = 0;
    private boolean eof;
    private int type;
    private String name;
    private Reader reader;
    private ParseLocation container;
}
