/*
 * Matches a token stream against a grammar node by deriving the node once per token until input
 * runs out, then checking whether what remains accepts empty input.
 */
package com.tibco.util.regex.ast;

import com.tibco.util.regex.Cursor;
import com.tibco.util.regex.MismatchException;
import com.tibco.util.regex.NodeException;
import com.tibco.util.regex.NodeExecutor;
import com.tibco.util.regex.Node2;
import com.tibco.util.regex.Transformer2;

public class GrammarRunner implements NodeExecutor {
    private Transformer2 derivative;
    private NullListener listener;

    public void execute(Cursor input, Node2 grammar) throws NodeException, MismatchException {
        Node2 current = grammar;
        // The loop runs while hasNext() is false, which for ReaderInput means a character is still
        // buffered; next() reads it without moving, and advance() moves on.
        while(!input.hasNext()) {
            Object next = input.next();
            Node2 previous = current;
            Node2 currentC = derivative.rewrite(current, next, listener);
            // A dead result means no continuation can match, so matching stops here; advance is
            // skipped, leaving the cursor on the offending token.
            if(derivative.matches(currentC)) {
                throw new NodeException(input, grammar, previous, next);
            }
            current = currentC;
            input.advance();
        }
        // On empty input this checks the grammar itself.
        if(current.isTerminal()) {
            return;
        }
        throw new MismatchException(input, grammar, current);
    }


    public GrammarRunner(Transformer2 derivative) {
        this.derivative = derivative;
        this.listener = new NullListener();
    }

}
