/*
 * Reads all of a Reader into a char array up front and lets matchers move a cursor over it.
 * RuleLexer calls markStart before trying a state's rules, calls rewind after each rule that
 * fails, and calls fillToken after a match, so a token spans from the marked start to the cursor.
 * Reading past the end returns the EOF sentinel, so matchers can look ahead without checking
 * bounds.
 */
package com.tibco.lex;

import java.io.IOException;
import java.io.Reader;

final class CharBuffer implements CharStream {
    private static final char EOF = (char) -1;

    private final char[] chars;

    private final int length;

    private final int noMatchType;

    private int position;

    private int tokenStart;

    /**
     * Returns the start so RuleLexer can place end-of-input and no-match tokens at it.
     */
    int markStart() {
        return tokenStart = position;
    }

    void rewind() {
        position = tokenStart;
    }

    void fillToken(int type, Token token) {
        token.set(type, chars, tokenStart, position - tokenStart,
                tokenStart, position);
    }

    boolean isEof() {
        return peek(1) == EOF;
    }

    /**
     * rel counts from 1, so peek(1) is the char at the cursor: with position 3, peek(2) reads
     * chars[4].
     */
    public char peek(int rel) {
        int offset = position + rel - 1;
        if (offset >= length) {
            return EOF;
        } else {
            return chars[offset];
        }
    }

    public void advance(int n) {
        position += n;
    }

    public boolean hasMore() {
        return position < length;
    }

    /**
     * Compares without moving the cursor; an empty array always matches.
     */
    public boolean matchesAhead(char[] match) {
        for (int i = 0; i < match.length; i++) {
            if (peek(i + 1) != match[i]) {
                return false;
            }
        }
        return true;
    }

    public int getNoMatchType() {
        return noMatchType;
    }

    /**
     * A null reader gives empty content. A leading 0xFEFF or 0xFFFE char is dropped only when at
     * least two chars were read.
     */
    private static String readAll(Reader in) throws IOException {
        StringBuffer sb = new StringBuffer();
        if (in != null) {
            char[] input = new char[10 * 1024];
            while (true) {
                int len = in.read(input, 0, input.length);
                if (len == -1) {
                    break;
                }
                sb.append(input, 0, len);
            }
        }

        // UTF-16 byte order mark support:
        if ((sb.length() >= 2)
                && ((sb.charAt(0) == 0xfeff) || (sb.charAt(0) == 0xfffe))) {
            return sb.toString().substring(1);
        }

        return sb.toString();
    }

    CharBuffer(Reader in, int lookAhead, int lookBehind, int noMatchType)
            throws IOException {
        String stream = readAll(in);
        this.chars = stream.toCharArray();
        this.length = stream.length();
        this.position = 0;
        this.noMatchType = noMatchType;
    }
}
