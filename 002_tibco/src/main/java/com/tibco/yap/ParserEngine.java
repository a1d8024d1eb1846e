/*
 * Operator-precedence core: a stack of operator nodes with one sentinel object at the bottom,
 * where each new operator first reduces, through the tree handler, every operator above it that
 * the language ranks higher. Patterns call back in: expect consumes a matching lookahead token and
 * hands it to the handler, operator orders operators, and guard(true)/guard(false) bracket a
 * nested stretch with another push of the sentinel. complete2 must run last: it requires the end
 * marker, then reduces everything down to the sentinel.
 */
package com.tibco.yap;

import com.tibco.lex.Token;

import java.io.PrintStream;

final class ParserEngine implements YapPatternHost {

    public ParserEngine(YapTokenStream stream,
            YapLanguage language,
            YapTreeHandler handler,
            boolean debug) {
        this.stream = stream;
        this.language = language;
        this.debug = debug;
        this.handler = handler;

        // The same sentinel object is pushed here and by guard(true); reductions stop on identity
        // with it, and reduceTop refuses to pop it.
        operatorStack.push(sentinel = new OperatorNode(this.language.getSentinel(), this.language));

        if (this.debug) {
            traceState(System.out, "init");
        }
    }

    public boolean execute(final YapPattern ruleSet) throws YapException {

        if (ruleSet.execute(stream, handler, this, language)) {
            return (true);
        } else {
            return (false);
        }
    }

    public void guard(boolean leading) {
        if (debug) {
            traceState(System.out, "Entering guard(" + leading + ")");
        }

        int op;

        if (leading) {

            // Guarding the process of collapsing the operator stack back to the sentinel...

            operatorStack.push(sentinel);

        } else { // trailing

            // At this point we should have a series of operators on the stack
            // that are in compare() order from bottom to top (i.e. least to
            // highest precedence). We reduce them down to their sentinel.

            compress2();

            // Check if we have sentinel on top that matches the bottom one that we started with...
            op = operatorStack.pop().getSymbolCode();
            // guard(true) and guard(false) must pair up: an unpaired trailing call pops the bottom
            // sentinel, and this check still passes because it compares codes only.
            if (sentinel.getSymbolCode() != op) {
                throw new RuntimeException("Expecting SENTINEL, got " + language.grammar(op));
            }
        }

        if (debug) {
            traceState(System.out, "Leaving guard(" + leading + ")");
        }
    }

    public void operator(int op) {
        // Reduces while the top outranks op, e.g. with + on top and op *, if compare(+,*) is
        // negative the + stays and * goes above it; a sentinel on top yields -1 and ends the loop.
        while (compareTop(op) > 0) {
            reduceTop();
        }
        operatorStack.push(new OperatorNode(op, language));
        if (debug) {
            traceState(System.out, "operator(" + language.grammar(op) + ")");
        }
    }

    /**
     * Reduce operators until the sentinel is on top of the operator stack.
     */
    private void compress2() {
        while (sentinel != operatorStack.peek()) {
            reduceTop();
        }
        if (debug) {
            traceState(System.out, "compress()");
        }
    }

    private int compareTop(int token) {

        if (operatorStack.size() == 0){
            throw new RuntimeException();
        }

        YapTreeNode top = operatorStack.peek();

        if (top != sentinel) {

            // Only the sentinel object may carry the sentinel code; another node with that code,
            // such as one from operator(getSentinel()), is rejected.
            if (top.getSymbolCode() == sentinel.getSymbolCode()) {
                throw new RuntimeException();
            }

            // A positive result means the top must be reduced before token is pushed.
            int cmp = language.compare(top.getSymbolCode(), token);

            if (debug) {
                System.out.println("compare(" + language.grammar(top.getSymbolCode()) + "," + language.grammar(token)
                        + ") -> " + cmp);
            }

            return cmp;

        } else {
            return (-1);
        }
    }

    /**
     * Check we have an EOF on the stack and collapse for all remaining operators other than the sentinels.
     */
    public void complete2() throws YapException {
        if (debug) {
            traceState(System.out, "Entering complete()");
        }
        // The end marker is matched before draining, so input left over after the patterns fails
        // here with a mismatch.
        expect(language.getEndMarker());
        // Stops at the first sentinel reached, so a guard left open keeps its sentinel and
        // everything below it unreduced.
        while (operatorStack.peek() != sentinel) {
            reduceTop();
        }
        if (debug) {
            traceState(System.out, "Leaving complete()");
        }
    }

    /**
     * Reduce the operator on the top of the operatorStack.
     */
    private void reduceTop() {

        YapTreeNode op = null;

        if (0 == operatorStack.size()){
            throw new RuntimeException();
        }

        op = operatorStack.pop();

        if (op == sentinel){
            throw new RuntimeException("op="+op+", SENTINEL="+sentinel);
        }

        // The handler builds the operator's subtree from its own operand stack; this stack only
        // records which operators are still pending.
        handler.reduce(op.getSymbolCode());

        if (debug) {
            traceState(System.out, "reduce()");
        }
    }

    public void expect(int token) throws YapException {

        // Only LA(1) is tested; on a match its fields go to the handler before consume hands that
        // same Token object back to the lexer.
        final Token lookaheadToken = stream.LA(1);

        final int symbolCode = lookaheadToken.getSymbolCode();

        if ((token == symbolCode)) {
            handler.push(
                symbolCode,
                lookaheadToken.getValue(),
                lookaheadToken.getOffset(),
                lookaheadToken.getLength(),
                lookaheadToken.getBeginIndex(),
                lookaheadToken.getEndIndex()
            );
            stream.consume();
            return;
        }

        throw new YapMismatchedTokenException(
            language,
            new int[] { token },
            symbolCode,
            new TextRange(lookaheadToken.getBeginIndex(), lookaheadToken.getEndIndex())
        );
    }

    /**
     * Reports the expected alternatives against the current lookahead without consuming it.
     */
    public void mismatchedTokenException(int[] tokens) throws YapException {
        final Token lookaheadToken = stream.LA(1);
        final int symbolCode = lookaheadToken.getSymbolCode();
        throw new YapMismatchedTokenException(
            language,
            tokens,
            symbolCode,
            new TextRange(lookaheadToken.getBeginIndex(), lookaheadToken.getEndIndex())
        );
    }

    private static String describeStack(final YapTreeNodeStack _stack, final YapLanguage language) {
        StringBuffer sb = new StringBuffer();

        YapTreeNodeStack stack = _stack;

        YapTreeNodeStack temp=new YapTreeNodeStack();

        // Draining into temp reverses the stack, and popping temp while pushing back restores it,
        // so the text lists bottom first and the stack ends unchanged.
        while(stack.size()>0){
            temp.push(stack.pop());
        }

        while (temp.size() > 0) {
            YapTreeNode node = temp.pop();

            String s =
                new StringBuilder().append("[").
                                    append(language.grammar(node.getSymbolCode())).
                                    append("]").
                                    toString();

            sb.append(s);
            sb.append(" ");
            stack.push(node);
        }

        return sb.toString().trim();
    }

    public void traceState(PrintStream out, String msg) {
        out.println();
        out.println("Engine." + msg + ", LA(1): " + language.grammar(stream.LA(1).getSymbolCode()) + ": \""
                + stream.LA(1) + "\"");
        out.println("operators:" + describeStack(operatorStack, language));
    }

    private final YapTokenStream stream;
    private final YapLanguage language;
    private final YapTreeHandler handler;

    private final YapTreeNodeStack operatorStack = new YapTreeNodeStack();

    private final YapTreeNode sentinel;

    private final boolean debug;
}
