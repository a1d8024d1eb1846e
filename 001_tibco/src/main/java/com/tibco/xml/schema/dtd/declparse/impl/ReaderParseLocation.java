package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.ParseLocation;

import java.io.IOException;
import java.io.Reader;

/**
 * An implementation of ParseLocation which gets data from a Reader.
 *
 */
class ReaderParseLocation implements ParseLocation {
    private Reader reader;

    private ParseLocation container;

    private int line;

    private int column;

    private int offset;

    private String name;

    private int type;

    private char currentChar;

    private boolean endOfInput;

    /**
     * Hold the position of the next character to be read. advance() copies them into line and
     * column before reading.
     */
    private int nextLine=1;
    private int nextColumn=1;

    private StringBuffer textBuffer = new StringBuffer();
    private char previousChar = 0;

    public void clearText() {
        textBuffer.delete(0,textBuffer.length());
    }

    public String getText() {
        return textBuffer.toString();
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

    /**
     * The copy has no reader, so it only records a position and its container chain.
     */
    public ParseLocation copy() {
        ParseLocation containerCopy = container;
        if (containerCopy != null) {
            containerCopy = containerCopy.copy();
        }
        return new ReaderParseLocation(containerCopy,name,type,line,column,offset);
    }

    public int getOffset() {
        return offset;
    }

    public ParseLocation getContainer() {
        return container;
    }

    public char getCurrentChar() {
        return currentChar;
    }

    public boolean isEndOfInput() {
        return endOfInput;
    }

    /**
     * A "\r\n" pair and a lone "\r" each count as one line break. For "a\r\nb", 'b' is reported at
     * line 2, column 1; for "a\rb", 'b' is also at line 2, column 1.
     */
    public char advance() throws IOException {
        previousChar = currentChar;
        offset++;
        line = nextLine;
        column = nextColumn;
        int c = reader.read();
        endOfInput = (c == -1);
        // At end of input the current character is stored as the zero character.
        if (c == -1) {
            currentChar = 0;
        } else {
            currentChar = (char)c;
        }
        // Take care of handling lines for next character read.
        if (previousChar == '\r') {
            if (currentChar == '\n') {
                // The line feed completes a \r\n pair; the next character starts a new line.
                nextLine = line+1;
                nextColumn = 1;
            } else {
                // treat the newline as a char read (even though we haven't really read it)
                // This way, either occurrence of '\r' or '\r\n' are treated the same.
                line = line+1;
                column = 1;
                nextColumn = column;
                nextLine = line;
            }
        } else if (currentChar == '\n') {
            // Treat a single line-feed as a new line sequence.
            nextLine = line+1;
            nextColumn = 1;
        } else {
            nextColumn++;
        }
        // The buffer receives the previous character, so the text always lags one behind the
        // current one. The first call appends the zero character.
        textBuffer.append(previousChar);
        return currentChar;
    }

    public ReaderParseLocation (
    ParseLocation container,
    Reader reader,
    String name,
    int type,
    int line,
    int column
    ) {
        this.container = container;
        this.reader = reader;
        this.name = name;
        this.type = type;
        this.line = line;
        this.column = column;
        this.nextLine = line;
        this.nextColumn = column;
        // advance() increments before reading, so the first character read has offset 1.
        this.offset = 0;
    }

    private ReaderParseLocation (
    ParseLocation container,
    String name,
    int type,
    int line,
    int column,
    int offset
    ) {
        this.container = container;
        this.reader = null;
        this.name = name;
        this.type = type;
        this.line = line;
        this.column = column;
        this.offset = offset;
    }

}
