package com.tibco.xml.schema.dtd.declparse.impl;

import com.tibco.xml.schema.dtd.declparse.ParseLocation;

import java.io.IOException;
import java.io.Reader;

/**
 * An implementation of the ParseLocation interface that supports creating
 * copies of the location. The location is based on an input stream and
 * the move to the next character is performed by calling the advance() method.
 */
class ReaderLocation implements ParseLocation {
    /**
     * Create a new ParseLocation with the specified container, input stream,
     * type, name, and location in the stream.
     */
    public ReaderLocation(ParseLocation container, Reader reader, String name, int type,
                    int line, int column) {
        this.container = container;
        this.reader = reader;
        this.name = name;
        this.type = type;

        this.line = line;
        this.column = column;
        // The next position starts equal to the given one, so the first advance reports the first
        // character at exactly the line and column passed in.
        nextLine = line;
        nextColumn = column;
        offset = 0;
    }

    /**
     * Create a new location that is the same as specified by the arguments.
     */
    private ReaderLocation(ParseLocation container, String name, int type,
                    int line, int column, int offset) {
        // Only copy() uses this. It has no reader, so the result records a fixed position and
        // offset, and its text buffer starts empty.
        this.container = container;
        this.reader = null;
        this.name = name;
        this.type = type;

        this.line = line;
        this.column = column;
        this.offset = offset;
    }

    /**
     * Re-initialize the text buffer.
     */
    public void clearText() {
        // This must be called before each new span whose text is wanted, because advance keeps
        // appending.
        text.delete(0, text.length());
    }
	
    /**
     * Return the text collected by the advance() method since the buffer
     * was last cleared.
     *
     * @return a String containing the textual representation of this location.
     */
    public String getText() {
        return text.toString();
    }
	
    /**
     * Returns the parse location's type.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the parse location's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the parse location's character line number.
     */
    public int getLine() {
        return line;
    }

    /**
     * Returns the parse location's character column number.
     */
    public int getColumn() {
        return column;
    }

    /**
     * Returns a new location that is the same as this location.
     */
    public ParseLocation copy() {
        ParseLocation newLocation = null;
        // The container chain is copied as well, so the copy does not share any ParseLocation with
        // this one.
        if (container != null)
            newLocation = container.copy();
        return new ReaderLocation(newLocation, name, type, line, column, offset);
    }

    /**
     * Return the character offset of this location's parse point.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Return the object that this ParseLocation was derived from.
     */
    public ParseLocation getContainer() {
        return container;
    }

    /**
     * Get the current character at the location's parse point.
     */
    public char getCurrentChar() {
        return currentChar;
    }

    /**
     * Returns true if the current character marks the end of the file.
     *
     * @return true if the parse location refers to the end of the file,
     * otherwise false.
     */
    public boolean isEof() {
        if (eof)
            return true;
        return false;
    }

    /**
     * Move the location to the next character.
     */
    public char advance()
        throws java.io.IOException {
        int c;
		
        previousChar = currentChar;
        // The offset counts advance calls, so after n calls it is n.
        offset++;

        // The current character takes the position computed on the previous call, so reported
        // positions lag one step behind the line-break handling below.
        line = nextLine;
        column = nextColumn;

        c = reader.read();
        eof = (c == -1);
        // End of stream is stored as '\0', the same value the fields start with.
        if (c == -1)
            currentChar = '\0';
        else
            currentChar = (char)c;

        // A carriage return followed by a line feed counts as one break, placed after the line
        // feed. A lone carriage return moves the current character onto a new line. For example,
        // "a\r\nb" read from line 1 column 1 puts '\n' at line 1 column 3 and 'b' at line 2 column
        // 1.
        if (previousChar == '\r') {
            if (currentChar == '\n') {
                nextLine++;
                nextColumn = 1;
            }
            else {
                line++;
                nextLine = line;
                column = 1;
                nextColumn = column;
            }
        } else if (currentChar == '\n') {
            nextLine++;
            nextColumn = 1;
        } else {
            nextColumn++;
        }

        // The character being left is appended, so the text holds everything before the current
        // character and never the current one.
        text.append(previousChar);
        return currentChar;
    }

    /**
     * The characters passed over by advance().
     */
    private StringBuffer text = new StringBuffer();
    private char previousChar = '\0';
    private int line, nextLine = 1;
    private int column, nextColumn = 1;
    private int offset = 0;
    private char currentChar = '\0';
    private boolean eof;
    private int type;
    private String name;
    private Reader reader;
    private ParseLocation container;
}
