package com.tibco.xml.schema.dtd.parse;

import com.tibco.io.uri.URI;
import com.tibco.util.Debug;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Reads one document or entity at a time, tracking line and column, with a one-character
 * push-back.
 */
public final class ReaderContext implements ParserException.Context, Cloneable {

    // Constructor for single-file main documents
    public ReaderContext(Reader in, int type, URI baseURI) throws IOException {
        this(in, type, "", "", baseURI);
        Debug.assertTrue(type == TYPE_MAIN_DOCUMENT, "Constructor should only be used for main document. From then on, a URI should be given.");
        // The private constructor set both reader and sourceReader to the raw Reader. Only reader
        // is replaced here. mark and reset therefore go to the BufferedReader, while close still
        // closes the Reader that was passed in.
        reader = new BufferedReader(in);
    }

    public ReaderContext(Reader in, int type, String name, URI baseURI) throws IOException {
        this(in, type, name, "", baseURI);
        Debug.assertTrue(type == TYPE_MAIN_DOCUMENT ||
                              type == TYPE_EXTERNAL_GE ||
                              type == TYPE_EXTERNAL_PE ||
                              type == TYPE_PADDING, "Constructor should only be used for external references.");
        checkType();
        reader = new BufferedReader(in);
    }

    /**
     * The text is read from in, while value is stored separately and returned unchanged by
     * getValue. A StringReader supports mark and reset, so no buffering is added.
     */
    public ReaderContext(String in, int type, String name, String value, URI uri) {
        this(new StringReader(in), type, name, value, uri);
        checkType();
    }

    private ReaderContext(Reader in, int type, String name, String value, URI uri) {
        this.sourceReader = in;
        this.reader = sourceReader;

        this.type = type;
        this.name = name;
        this.value = value;
        this.uri = uri;

        checkType();
    }

    /**
     * Shallow copy: the clone shares reader with this object, so reading through either advances
     * the same stream. The clone's sourceReader is cleared, so closing stays with the original and
     * close() on the clone does nothing.
     */
    public Object clone() {
        Object c;
        try {
            c = super.clone();
        } catch (Exception e) {
            return null;
        }

        ((ReaderContext) c).sourceReader = null;
        return c;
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
        // Only values 1 (TYPE_MAIN_DOCUMENT) through TYPE_MAX pass. UNKNOWN (0) is rejected.
        if (type < TYPE_MAIN_DOCUMENT ||  type > TYPE_MAX) {
            Debug.assertTrue(false, "Invalid type: " + type);
        }
    }

    /**
     * Does nothing when sourceReader is null, which is the case for a clone. An IOException on
     * close is swallowed.
     */
    public void close() {
        try {
            if (sourceReader != null) {
                sourceReader.close();
            }
        } catch (IOException e) {
            // nothing can be done. In particular, do not give a stack trace
        }
    }

    // Supports only a single character as a push-back buffer
    public int unread(char c) throws EOFException {
        // A value of 0 means the slot is empty. A second unread before read throws EOFException,
        // and unreading '\0' leaves nothing pending.
        if (pushedBackChar != 0) {
            throw new EOFException();
        }
        pushedBackChar = c;
        return  0;
    }


    public int read() throws IOException {
        int val;
        // A pushed-back character was already counted when first read, so line and column are left
        // alone.
        if (pushedBackChar != 0) {
            val = pushedBackChar;
            pushedBackChar = 0;
        } else {
            val = reader.read();
            // Column resets to 0 so that the first character of the next line reports 1. For
            // example, after reading 'a', '\n', 'b' the position is line 2, column 1. End of
            // stream (-1) also advances the column.
            if (val == '\n') {
                line += 1;
                column = 0;
            } else {
                column += 1;
            }
        }
        return val;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    public boolean isInternal() {
        checkType();
        return type == TYPE_INTERNAL_GE || type == TYPE_INTERNAL_PE;
    }

    public void mark(int size) throws IOException {
        reader.mark(size);
    }

    /**
     * Rewinds only the underlying reader. Line, column and any pushed-back character keep their
     * current values.
     */
    public void reset() throws IOException {
        reader.reset();
    }


    Reader reader;
    Reader sourceReader;

    int type;
    String name;
    String value;

    int line = 1;
    int column = 1;

    int pushedBackChar;

    URI uri;

    /**
     * Lies below TYPE_MAIN_DOCUMENT, so checkType rejects it.
     */
    public static final int UNKNOWN = 0;

    /** The initial readerContext for a DTD. */
    public static final int TYPE_MAIN_DOCUMENT    = 1;

    /** The reader is for a general entity defined in the internal subset. */
    public static final int TYPE_INTERNAL_GE      = 2;

    /** The reader is for a general entity external to the internal subset. */
    public static final int TYPE_EXTERNAL_GE      = 3;

    /** The reader is for a parameter entity defined in the internal subset. */
    public static final int TYPE_INTERNAL_PE      = 4;

    /** The reader is for a parameter entity external to the internal subset. */
    public static final int TYPE_EXTERNAL_PE      = 5;

    /** Dummy reader. */
    public static final int TYPE_PADDING          = 6;

    /**
     * Upper bound used by checkType. A new type constant must not exceed this value, or this value
     * must be raised to match it.
     */
    public static final int TYPE_MAX              = TYPE_PADDING;
}
