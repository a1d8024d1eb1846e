/*
 * Wraps another Writer, runs each written chunk through StringUtilities.convertLineEndings with a
 * fixed separator, and forwards the result; flush and close pass straight through.
 */
package com.tibco.util;

import java.io.IOException;
import java.io.Writer;

class LineEndingWriter extends Writer {
    protected Writer out;

    protected String lineSeparator;

    /**
     * Result of each conversion, fed back into the next, so state carries across write calls.
     */
    protected char lastChar = '\0';

    public void write(char cbuf[], int off, int len) throws IOException {
	StringBuffer outbuf = new StringBuffer();
	lastChar = StringUtilities.convertLineEndings(cbuf, off, len, lineSeparator,
		outbuf, lastChar);
	out.write(outbuf.toString());
    }

    public void flush() throws IOException {
	out.flush();
    }

    public void close() throws IOException {
	out.close();
    }

    LineEndingWriter(Writer out, String lineSeparator) {
	this.out = out;
	this.lineSeparator = lineSeparator;
    }
}
