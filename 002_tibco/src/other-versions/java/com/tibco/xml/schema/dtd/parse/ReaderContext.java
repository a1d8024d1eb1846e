/*
 * Wraps one character source of a DTD or XML parse (the main document, an internal or external
 * general or parameter entity, or padding) and tracks line and column as characters are read.
 * Callers build it with a public constructor, pull characters with read(), may push one back with
 * unread(), and may mark and reset through bufferedReader. Instances also act as
 * ParserException.Context entries, which ParserException.setContext copies with clone() into its
 * context stack.
 */
package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.Debug;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Provide reader context functions, including reader, name and type.
 *
 */
public final class ReaderContext implements ParserException.Context, Cloneable {
    // Reader context types.
    public static final int UNKNOWN = 0;
    /**
     * Valid types run from TYPE_MAIN_DOCUMENT to TYPE_MAX; checkType asserts on UNKNOWN and on
     * anything above TYPE_MAX.
     */
    public static final int TYPE_MAIN_DOCUMENT = 1;
    public static final int TYPE_INTERNAL_GE = 2;
    public static final int TYPE_EXTERNAL_GE = 3;
    public static final int TYPE_INTERNAL_PE = 4;
    public static final int TYPE_EXTERNAL_PE = 5;
    public static final int TYPE_PADDING = 6;
    public static final int TYPE_MAX = 6;
    URI uri;
    int type;
    String name;
    String value;
    Reader bufferedReader;
    Reader sourceReader;
    /**
     * Both count from 1; read() sets column to 0 on a newline so the next character lands on
     * column 1.
     */
    int line = 1;
    int column = 1;
    /**
     * Zero means nothing is pushed back, so unreading a NUL character cannot be told apart from
     * having none pending.
     */
    int pushedBackChar;

    /**
     * The delegated call points both readers at the raw reader; only bufferedReader is then
     * replaced, so reads and mark/reset use the buffer while close() still closes the raw reader.
     */
    public ReaderContext(Reader reader, int type, URI uri) throws IOException {
        this(reader, type, "", "", uri);
        Debug.assertTrue(type == TYPE_MAIN_DOCUMENT, "" +
                "Constructor should only be used for main document. From then on, a URI should be given.");
        // Buffer the main document, all others are internal or we buffer them separately.
        bufferedReader = new BufferedReader(reader);
    }

    public ReaderContext(Reader reader, int type, String name, URI uri) throws IOException {
        this(reader, type, name, "", uri);
        Debug.assertTrue(type == TYPE_MAIN_DOCUMENT || type == TYPE_EXTERNAL_GE || type == TYPE_EXTERNAL_PE ||
            type == TYPE_PADDING, "Constructor should only be used for external references.");
        checkType();
        // Buffer external entities.
        bufferedReader = new BufferedReader(reader);
    }
    /**
     * Used for in-memory entity text; the StringReader is read directly, with no BufferedReader
     * around it.
     */
    public ReaderContext(String contents, int type, String name, String value, URI uri) {
        this(new StringReader(contents), type, name, value, uri);
        checkType();
    }

    private ReaderContext(Reader reader, int type, String name, String value, URI uri) {
        sourceReader = reader;
        bufferedReader = sourceReader;
        this.type = type;
        this.name = name;
        this.value = value;
        this.uri = uri;
        checkType();
    }

    public Object clone() {
        Object theClone;
        try {
            theClone = super.clone();
        } catch (Exception ex) {
            // Should never happen, since we're cloneable.
            return null;
        }
        // Don't let two of the same info get out.
        sourceReader = null;
        return theClone;
    }

    public URI getURI() {
        return uri;
    }

    public String getValue() {
        return value;
    }

    public int getType() {
        checkType();
        return type;
    }

    public String getName() {
        return name;
    }

    protected void checkType() {
        if (type < TYPE_MAIN_DOCUMENT || type > TYPE_MAX) {
            Debug.assertTrue(false, "Invalid type: " + type);
        }
    }

    public void close() {
        try {
            if (sourceReader != null) {
                sourceReader.close();
            }
        } catch (IOException ioe) {
            // No support to rethrow.
        }
    }

    public int unread(char ch) throws EOFException {
        // Only one character can be pending; a second unread before the next read throws
        // EOFException.
        if (pushedBackChar != 0) {
            throw new EOFException();
        }
        pushedBackChar = ch;
        return 0;
    }

    // Underlying method needs to be optimized. This is WAY too slow and synchronized also.
    public int read() throws IOException {
        int ch;
        // A pushed-back character leaves line and column unchanged, since they were advanced when
        // it was first read.
        if (pushedBackChar != 0) {
            ch = pushedBackChar;
            pushedBackChar = 0;
        } else {
            ch = bufferedReader.read();
            if (ch == '\n') {
                line++;
                column = 0;
            } else {
                column++;
            }
        }
        return ch;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public boolean isInternal() {
        checkType();
        if (type == TYPE_INTERNAL_GE ||
            type == TYPE_INTERNAL_PE) {
            return true;
        }
        return false;
    }

    public void mark(int readAheadLimit) throws IOException {
        bufferedReader.mark(readAheadLimit);
    }

    public void reset() throws IOException {
        bufferedReader.reset();
    }
}
