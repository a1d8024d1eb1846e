/*
 * Builds the parse tree on an operand stack as parse events arrive. push2 turns each token other
 * than end of input into a text leaf. begin2 pushes a marker, and end2 later folds everything
 * above it into one composite node of the rule's type. operator2 passes the operand stack to the
 * Combiner and wraps what it leaves in a temporary stack as one composite operator node. finish
 * hands back the remaining operands as a new stack.
 */
package com.tibco.yap;

import java.io.PrintStream;

public final class TreeBuilder implements ParserBuilder {
    /**
     * Shared zero-length child array, used for rules that matched nothing.
     */
    private static final Token[] EMPTY = new Token[0];

    /**
     * Unlabelled marker of the root type; end2 finds a rule's start by this type, not by identity.
     */
    private final Token sentinel;

    private final ParseStack operands = new ParseStack();

    private final Combiner parser;

    private final Vocabulary vocabulary;
    
    private final TokenNames names;

    private final boolean debug;

    private final int eofType;

    /**
     * Moving operands over one by one reverses them, so the result yields tokens in the order they
     * were pushed, and the operand stack is left empty.
     */
    public NodeStack finish() {
        final LinkedNodeStack stack = new LinkedNodeStack();
        while (operands.size() > 0) {
            stack.push(operands.pop());
        }
        return stack;
    }

    /**
     * A zero length gives an empty string even when the buffer is null; a non-empty slice needs a
     * buffer. For example, buffer abc with offset 1 and len 2 gives bc.
     */
    private String makeString(final char[] buffer, final int offset, final int len) {
        if (len != 0) {
            if (buffer == null) {
                throw new IllegalArgumentException();
            }
            final String s = new String(buffer, offset, len);
            return s;
        }
        return "";
    }

    public void push2(final int type, final char[] buffer, final int offset, final int len, final int begin, final int end) {
        // End of input adds no node; every other token becomes a TextToken with its text and begin
        // and end positions.
        if (eofType != type) {
            final String text = makeString(buffer, offset, len);
            final Token node = makeNode(type, text, begin, end);
            operands.push(node);
        }
        if (debug) {
            log(System.out, "push(" + names.tokenName(type) + ": \"" + makeString(buffer, offset, len) + "\")");
        }
    }

    public void begin2(final int type) {
        if (debug) {
            // Either branch pushes a token of the root type, which is all that end2 tests, so a
            // labelled marker bounds the rule just as the shared sentinel does.
            final String text = vocabulary.tokenName(type);
            final Token begin = new MarkerNode(vocabulary.getRootType(), text);
            operands.push(begin);
        } else {
            operands.push(sentinel);
        }
        if (debug) {
            log(System.out, "begin(" + names.tokenName(type) + ")");
        }
    }

    public void end2(final int type) {
        final ParseStack temp = new ParseStack();
        // Moves the tokens above the nearest root-type token into temp, which reverses them so the
        // earliest pushed operand is on top. Without such a token the stack runs empty and peek
        // throws NoSuchElementException.
        while (operands.peek().getType() != sentinel.getType()) {
            temp.push(operands.pop());
        }
        final Token op = operands.pop();
        if (sentinel.getType() != op.getType()) {
            throw new RuntimeException();
        }
        // With no operands, an empty composite is pushed unless the vocabulary marks the rule as
        // empty, in which case nothing is pushed. With one operand that canMerge allows, that
        // operand stands in for the rule node. Otherwise all operands become children of one
        // composite. For example, [marker, a, b] ending rule R becomes a single R node with
        // children a, b in push order.
        final int count = temp.size();
        if (count == 0) {
            if (!vocabulary.isEmptyRule(type)) {
                operands.push(new CompositeToken(type, EMPTY, names));
            }
        } else {
            final Token[] array = popOperands(temp);
            if (1 == count) {
                final Token node = array[0];
                if (vocabulary.canMerge(type, node.getType())) {
                    operands.push(node);
                } else {
                    operands.push(new CompositeToken(type, array, names));
                }
            } else {
                operands.push(new CompositeToken(type, array, names));
            }
        }
        if (debug) {
            log(System.out, "end(" + names.tokenName(type) + ")");
        }
    }

    /**
     * Empties the given stack into an array from top to bottom, so array[0] is its top token.
     */
    private static Token[] popOperands(final ParseStack parseStack) {
        final int count = parseStack.size();
        final Token[] array = new Token[count];
        final int lastIndex = count - 1;
        for (int i = 0; i <= lastIndex; i++) {
            final Token node = parseStack.pop();
            if (node == null) {
                throw new RuntimeException("i=" + i);
            }
            array[i] = node;
        }
        return array;
    }

    /**
     * The Combiner gets the operand stack and an empty temporary stack. Whatever it leaves in
     * temp2 is copied top first into an exactly sized array, and that array becomes the children
     * of the composite pushed back as one operand.
     */
    public void operator2(final int type) {
        if (debug) {
            log(System.out, "Entering operator(" + names.tokenName(type) + ")");
        }
        final ParseStack temp2 = new ParseStack();

        this.parser.combine(type, operands, temp2);

        final Token[] tokens = new Token[temp2.size()];
        temp2.toArray(tokens);

        operands.push(new CompositeToken(type, tokens, names));

        if (debug) {
            log(System.out, "Leaving operator(" + names.tokenName(type) + ")");
        }
    }

    public void log(final PrintStream log, final String title) {
        log.println();
        log.println("Builder." + title);
        log.println("operands: " + describeStack(operands));
    }

    /**
     * Lists operands bottom first by reversing them into a temporary stack and back, which leaves
     * the stack as it was.
     */
    private static String describeStack(final ParseStack stack) {
        final StringBuffer b = new StringBuffer();
        final ParseStack temp = new ParseStack();
        while (stack.size() > 0) {
            temp.push(stack.pop());
        }
        while (temp.size() > 0) {
            final Token node = temp.pop();
            b.append("[" + node.toString() + "]");
            b.append(" ");
            stack.push(node);
        }
        return b.toString().trim();
    }

    private Token makeNode(final int type, final String text, final int begin, final int end) {
        final TextToken atom = new TextToken(type, text, names, begin, end);
        return atom;
    }

    public TreeBuilder(final Combiner parser, final Vocabulary vocabulary, TokenNames names) {
        this.parser = parser;
        this.vocabulary = vocabulary;
        this.names = names;
        // Debug output is off for every builder made here. The sentinel is an unlabelled root-type
        // marker, and the end-of-input type is cached for push2.
        this.debug = false;
        this.sentinel = new MarkerNode(vocabulary.getRootType(), "");
        this.eofType = vocabulary.getEOFType();
    }

}
