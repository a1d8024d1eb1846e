package com.tibco.util;

import java.io.UnsupportedEncodingException;

/**
 * Mutable line of bytes. The line includes a line-end specifier:
 * CR, LF, or CR-NL. All the methods of ByteBuffer are supported
 * in LineBuffer and operate logically as expected. There are
 * additionally methods for adding CR, LF, or CR-NL line ends.
 */
public class LineBuffer
extends ByteBuffer {

    /** Line-end specifier */
    protected byte[] lineEnd;

    /**
     * Return the length of the line plus the line end
     */
    public int length() { return count + (lineEnd == null ? 0 : lineEnd.length); }

    /**
     * Empty this buffer and remove its line end.
     */
    public void clear() {
	// Clearing also drops the line end, so length() becomes 0.
	super.clear();
	lineEnd = null;
    }

    /**
     * Return a specific char from the buffer.
     *
     * @throws ArrayIndexOutOfBoundsException
     */
    public byte get(
	int n
    ) {
	if (n < 0 || n >= length())
	    throw new ArrayIndexOutOfBoundsException(n);
	// Indices from count to length() minus 1 map into the line end. For example, "ab" with CRLF
	// has length 4, get(2) is 0x0d and get(3) is 0x0a.
	if (n >= count) {
	    if (lineEnd == null || n >= count + lineEnd.length)
		throw new ArrayIndexOutOfBoundsException(n);
	    else return lineEnd[n - count];
	}
	return buffer[n];
    }

    /**
     * These arrays are shared by every instance through lineEnd, so they must never be written to.
     */
    private static final byte[] CR_LINE_END = { 0x0d };
    private static final byte[] LF_LINE_END = { 0x0a };
    private static final byte[] CRLF_LINE_END = { 0x0d, 0x0a };

    /**
     * Append a CR line-end. If there's a lineEnd, replace it.
     */
    public LineBuffer appendCR() {
	// Only the line end is replaced; the body bytes stay as they are.
	lineEnd = CR_LINE_END;
	return this;
    }

    /**
     * Append a LF line-end. If there's a lineEnd, replace it.
     */
    public LineBuffer appendLF() {
	lineEnd = LF_LINE_END; 
	return this;
    }

    /**
     * Append a CR-LF line-end. If there's a lineEnd, replace it.
     */
    public LineBuffer appendCRLF() {
	lineEnd = CRLF_LINE_END; 
	return this;
    }

    /**
     * Return a pseudo sub-ByteBuffer consisting of the character specified
     * by the argument plus all characters to its right in the buffer.
     * The pure-ascii compatible ("C" locale or US-ASCII) -> UTF-8 multi-byte
     * sequence decoding invariants allow any UTF-8 multi-byte sequence to be
     * decoded into a unicode character in reverse. If this ByteBuffer is UTF-8
     * multi-byte, and if the argument points to anything other than the
     * first and only the first of a concatenated UTF-8 byte sequence for
     * any t Unicode character, there is no guarantee that the result will
     * be valid unicode. Theargument <tt>start<tt> specifies the start position
     * of the first character to be copied to the pseudo sub-ByteBuffer.
     */
    public ByteBuffer subBuffer(
	int start
    ) {
	// A negative start gives an empty line.
	if (start < 0) return new LineBuffer();
	if (start >= count) {
	    int nLineEnd = (lineEnd != null ? lineEnd.length : 0);
	    if (nLineEnd > 0) {
		// A one-byte line end is kept when start points exactly at it. 0x0a means LF, and anything
		// else is taken as CR.
		if (nLineEnd == 1 && start == count) {
		    LineBuffer newLine = new LineBuffer();
		    if (lineEnd[0] == 0x0a) newLine.appendLF();
		    else newLine.appendCR();
		    return newLine;
		} else if (nLineEnd == 2 && start <= count + 1) {
		    LineBuffer newLine = new LineBuffer();
		    if (start == count) newLine.appendCRLF();
		    else newLine.appendLF();
		    return newLine;
		}
	    }
	    return new LineBuffer();
	}
	// The copy holds body bytes only; this line's end is not carried over.
	byte newBuf[] = new byte[count - start];
	System.arraycopy(buffer, start, newBuf, 0, count - start);
	return new LineBuffer(newBuf);
    }

    /**
     * Split the contents of this LineBuffer at the argument cut-point, returning
     * a newly-constructed LineBuffer consisting of the line up to but not
     * including the cut-point. Change this linebuffer to contain only the contents
     * of the linebuffer from the cut-point.
     */
    public LineBuffer split(
	int cutPoint
    ) {
	// A cut at or before 0 returns an empty line and leaves this one unchanged.
	if (cutPoint <= 0) return new LineBuffer();
	else if (cutPoint >= count) {
	    byte newBuf[] = new byte[count];
	    System.arraycopy(buffer, 0, newBuf, 0, count);
	    LineBuffer newLineBuffer = new LineBuffer(newBuf);
	    int nLineEnd = (lineEnd != null ? lineEnd.length : 0);
	    if (nLineEnd > 0) {
		if (nLineEnd == 1 && cutPoint == count) {
		    if (lineEnd[0] == 0x0a) newLineBuffer.appendLF();
		    else newLineBuffer.appendCR();
		    clear();
		} else if (nLineEnd == 2 && cutPoint == count + 1) {
		    newLineBuffer.appendCRLF();
		}
	    }
	    return newLineBuffer;
	}

	//else cutPoint < count

	byte newBuf[] = new byte[cutPoint];
	System.arraycopy(buffer, 0, newBuf, 0, cutPoint);

	int oldCount = count;
	// clear() sets lineEnd to null, so it is saved first and restored afterwards.
	byte[] oldLineEnd = lineEnd;

	this.clear();
	lineEnd = oldLineEnd;
	// The copy runs in place on the same array. Write index c - cutPoint is always below read
	// index c, so every byte is read before it is overwritten.
	for (int c = cutPoint; c < oldCount; c++) append(buffer[c]);
	
	return new LineBuffer(newBuf);

    }

    /**
     * Return a String representing the value of the buffer.
     */
    public String toString() {
	try {
	    // super.getBytes leaves out the line end, so the string holds the body only.
	    return new String(super.getBytes(), "US-ASCII");
	} catch (java.io.UnsupportedEncodingException e) {
	    return "";
	}
    }

    /**
     * Get the Strng value of the ByteBuffer using a specified character set
     * whose name will be provided in the argument.
     */
    public String toString(
	String charSetName
    ) throws java.io.UnsupportedEncodingException {
	return new String(super.getBytes(), charSetName);
    }

    /**
     * Return a byte array containing the contents of the buffer.
     * This array will contain a line end if defined.
     */
    public byte[] getBytes() {
	// Unlike toString, the result includes the line end, and its size equals length().
	int nLineEnd = (lineEnd != null ? lineEnd.length : 0);
	byte rval[] = new byte[count + nLineEnd];
	System.arraycopy(buffer, 0, rval, 0, count);
	if (nLineEnd > 0) {
	    System.arraycopy(lineEnd, 0, rval, count, lineEnd.length);
	}
	return rval;
    }

    /*
     * Initializers.
     */

    public LineBuffer() {
    }
    /**
     * The no-argument constructor gets the superclass default capacity of 16.
     */
    public LineBuffer(
	int capacity
    ) {
	super(capacity);
    }

    /**
     * Gets the internal buffer from a byte array.
     */
    public LineBuffer(
	byte[] buf
    ) {
	super(buf);
    }

}
