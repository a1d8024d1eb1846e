/*
 * Drives an operator-precedence parse. Matcher rules read the token source and call back into this
 * engine, which forwards accepted tokens to the builder and keeps pending operators on its own
 * stack. A sentinel of the vocabulary's root type sits at the bottom of that stack and is pushed
 * again for each nested group, so reductions stop at the current group's boundary. Each reduction
 * pops one operator and passes its type to builder.operator2. complete2 must come last: it
 * consumes the end-of-input token and reduces whatever is left above the bottom sentinel.
 */
package com.tibco.yap;

import com.tibco.xml.xquery.TextSpan;

import java.io.PrintStream;

final class ParseEngine implements ParserSink {

	private final TokenSource tokenStream;

    private final Vocabulary vocabulary;

    private final ParserBuilder builder;

    private final ParseStack stack = new ParseStack();

    private final Token sentinel;

    private final boolean debug;

    /**
     * Hands the token source, builder, this engine and vocabulary to the matcher and returns its
     * result; a YapException from the matcher passes through unchanged.
     */
    public boolean applyRule(final Matcher matcher) throws YapException {
        final boolean status = matcher.matches(tokenStream, builder, this, vocabulary);
        if (status) {
            return true;
        }

        return false;
    }

    /**
     * true opens a group by pushing the shared sentinel. false closes it by reducing every
     * operator above the nearest sentinel and then popping that sentinel. Calls must pair up, true
     * before false. An unmatched false pops the bottom sentinel, and later peeks in complete2 then
     * fail on an empty stack.
     */
    public void setFlag(final boolean finish) {
        if (debug) {
            log(System.out, "Entering guard(" + finish + ")");
        }
        if (finish) {
            stack.push(sentinel);
        } else {
            compress2();
            final int type = stack.pop().getType();
            if (sentinel.getType() != type) {
                throw new RuntimeException("Expecting SENTINEL, got " + vocabulary.tokenName(type));
            }
        }
        if (debug) {
            log(System.out, "Leaving guard(" + finish + ")");
        }
    }

    /**
     * Before the new operator goes on, each operator above the current sentinel that compareTypes
     * ranks ahead of it (a positive result) is reduced. For example, with * on top and + arriving,
     * a positive compareTypes(*,+) reduces * first; a zero or negative result leaves * in place
     * and stacks + over it. The loop always stops at the sentinel, where compare2 returns -1.
     */
    public void pushValue(final int tokenType) {
        while (this.compare2(tokenType) > 0) {
            this.reduce2();
        }
        stack.push(new LeafToken(tokenType, vocabulary));
        if (debug) {
            log(System.out, "operator(" + vocabulary.tokenName(tokenType) + ")");
        }
    }

    private void compress2() {
        while (sentinel != stack.peek()) {
            this.reduce2();
        }
        if (debug) {
            log(System.out, "compress()");
        }
    }
    
    /**
     * Compares the operator on top of the stack with the given operator type.
     * @param secondType
     * @return A positive number if the top operator is to be reduced first, -1 if only the sentinel is left.
     */
    private int compare2(final int secondType) {
        // An empty stack means even the bottom sentinel is gone, so this throws rather than
        // comparing.
        if (stack.size() == 0) {
            throw new RuntimeException();
        }
        final Token firstToken = stack.peek();
        // A token other than the sentinel object that still has the root type is rejected with
        // RuntimeException, so compareTypes only ever sees operator types.
        if (firstToken != sentinel) {
            if (firstToken.getType() == sentinel.getType()) {
                throw new RuntimeException();
            }
            final int result = vocabulary.compareTypes(firstToken.getType(), secondType);
            if (debug) {
                System.out.println("compare(" + vocabulary.tokenName(firstToken.getType()) + "," + vocabulary.tokenName(secondType) + ") -> "
                        + result);
            }
            return result;
        }
        // no more reduces
        return -1;
    }

    public void complete2() throws YapException {

        if (debug) {
            log(System.out, "Entering complete()");
        }

        // expect the end of input, then reduce all pending operators
        this.skipTokens(vocabulary.getEOFType());

        // Reduces down to, but not through, the bottom sentinel, which stays on the stack. A
        // missing end-of-input token has already thrown MismatchedTokenException above, before any
        // reduction.
        while (stack.peek() != sentinel) {
            this.reduce2();
        }

        if (debug) {
            log(System.out, "Leaving complete()");
        }
    }

    private void reduce2() {
        if (stack.size() == 0) {
            throw new RuntimeException();
        }
        final Token op = stack.pop();
        // The sentinel is never handed to the builder as an operator; reaching it here throws
        // instead.
        if (op == sentinel) {
            throw new RuntimeException("op=" + op + ", SENTINEL=" + sentinel);
        }
        this.builder.operator2(op.getType());
        if (debug) {
            log(System.out, "reduce()");
        }
    }

    /**
     * Checks a single token of lookahead. On a match the token's type, buffer, offset, length and
     * span go to the builder first and only then is the token consumed. A mismatch leaves the
     * stream untouched and reports the one expected type against the found token's span.
     */
    public void skipTokens(final int expectedTokenType) throws YapException {
        final com.tibco.lex.Token token = tokenStream.lookahead(1);
        final int tokenType = token.getSymbolCode();
        if (tokenType != expectedTokenType) {
            throw new MismatchedTokenException(vocabulary, new int[] {
                expectedTokenType
            }, tokenType, new TextSpan(token.getBeginIndex(), token.getEndIndex()));
        }
        this.builder.push2(tokenType, token.getValue(), token.getOffset(), token.getLength(), token.getBeginIndex(), token.getEndIndex());
        tokenStream.consume();
    }

    /**
     * Always throws: it reports all the given expected types against the current lookahead and
     * consumes nothing.
     */
    public void pushValues(final int[] expectedTypes) throws YapException {
        final com.tibco.lex.Token token = tokenStream.lookahead(1);
        final int tokenType = token.getSymbolCode();
        throw new MismatchedTokenException(vocabulary, expectedTypes, tokenType, new TextSpan(token.getBeginIndex(), token.getEndIndex()));
    }

    /**
     * Reverses the stack into a temporary one and pushes it back, so the text lists tokens bottom
     * first, sentinel included, and the stack ends as it began.
     */
    private static String describeStack(final ParseStack stack, final Vocabulary vocabulary) {
        final StringBuffer b = new StringBuffer();
        final ParseStack temp = new ParseStack();
        while (stack.size() > 0) {
            temp.push(stack.pop());
        }
        while (temp.size() > 0) {
            final Token node = temp.pop();
            b.append("[" + vocabulary.tokenName(node.getType()) + "]");
            b.append(" ");
            stack.push(node);
        }
        return b.toString().trim();
    }

    /**
     * Peeks at the lookahead twice without consuming, so logging never moves the parse forward.
     */
    public void log(final PrintStream log, final String title) {
        log.println();
        log.println("Engine." + title + ", LA(1): " + vocabulary.tokenName(tokenStream.lookahead(1).getSymbolCode()) + ": \"" + tokenStream.lookahead(1)
                + "\"");
        log.println("operators:" + describeStack(stack, vocabulary));
    }

    public ParseEngine(final TokenSource tokenStream, final Vocabulary vocabulary, final ParserBuilder parser, final boolean debug) {
        this.tokenStream = tokenStream;
        this.vocabulary = vocabulary;
        this.debug = debug;
        this.builder = parser;
        // push a sentinel
        sentinel = new LeafToken(this.vocabulary.getRootType(), this.vocabulary);
        stack.push(sentinel);

        if (this.debug) {
            log(System.out, "init");
        }
    }
}
