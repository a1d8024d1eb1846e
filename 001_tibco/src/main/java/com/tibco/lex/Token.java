package com.tibco.lex;

/**
 * A token (lexical symbol) identified in a stream.
 * 
 * <p>
 * A {@code Token} encapsulates both the token type integer, and the bounds in
 * the stream including a handle to the underlying stream's buffer. This {@code
 * Token} representation allows a stream of a billion tokens to be lexically
 * parsed using a minimal quantity of per token garbage collection.
 * 
 * @see com.tibco.lex.Tokenizer#nextToken
 */
public final class Token {
    private int type;

    /**
     * The whole stream's array as passed in, not a per-token copy; offset and length select this
     * token's characters.
     */
    private char[] buffer;

    private int offset, length, begin, end;

    /**
     * Rejects empty spans: begin must be less than end, so every token, including end of input,
     * covers at least one position. Callers reuse one Token, so each call overwrites all fields.
     */
    void set(int type, char[] buffer, int offset, int length, int begin,
            int end) {
        if (begin >= end) {
            throw new IllegalArgumentException("beginIndex (" + begin
                    + ") >= endIndex (" + end + ")");
        }
        this.type = type;
        this.buffer = buffer;
        this.offset = offset;
        this.length = length;
        this.begin = begin;
        this.end = end;
    }

    /**
     * Get's the token type. The token type is the integer returned by the {@code
     * Matcher}/s defined in the {@code LexSpec}.
     * 
     * @return the token type
     * 
     * @see com.tibco.lex.Tokenizer#nextToken
     */
    public int getSymbolCode() {
        return type;
    }

    /**
     * Returns the stream's buffer portion containing the token.
     *
     * @return a stream's buffer containing the token
     * 
     * @see #getOffset()
     * @see #getLength()
     */
    public char[] getValue() {
        return buffer;
    }

    /**
     * Returns the offset within the stream's buffer of the token.
     *
     * @return an offset within the stream's buffer of the token
     * 
     * @see #getValue()
     * @see #getLength()
     */
    public int getOffset() {
        return offset;
    }

    /**
     * Length the token is long in the stream's buffer.
     *
     * @return the length of the token
     * 
     * @see #getValue()
     * @see #getOffset()
     */
    public int getLength() {
        return length;
    }

    /**
     * The begin index of characters within the stream of this {@code Token}.
     * 
     * @return the begin index of this token in the stream
     */
    public int getBeginIndex() {
        return begin;
    }

    /**
     * The end index of characters within the stream of this {@code Token}.
     * 
     * @return the end index of this token in the stream
     */
    public int getEndIndex() {
        return end;
    }

    /**
     * End-of-input and unmatched tokens from RuleLexer carry a null buffer, so they print as an
     * empty string.
     */
    public String toString() {
        if (buffer != null) {
            return new String(buffer, offset, length);
        }
        return "";
    }
}
