/*
 * Carries out a reduction for an operator symbol by moving nodes from the scan stack onto the main
 * stack, with the operator's code choosing how far to move. Some codes take nodes until two
 * expression nodes have moved. Others also allow ignorable nodes and one extra token but stop at
 * anything else. The rest move nodes until one passes a grammar condition. Each reducer builds its
 * own XQueryLanguage for the expression and ignorable checks, while the four conditions are shared
 * by all instances.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.xquery.parse.Grammar;
import com.tibco.yap.YapGrammarCondition;
import com.tibco.yap.YapLanguage;
import com.tibco.yap.YapReduce;
import com.tibco.yap.YapTreeNode;
import com.tibco.yap.YapTreeNodePipe;
import com.tibco.yap.YapTreeNodeStack;

/**
 * <code>XQueryReduce</code> defines the operation principal for reductions.
 */
public class XQueryReduce
        implements YapReduce {
    private final YapLanguage language;

    /**
     * Construct <code>XQueryReduce</code>
     */
    public XQueryReduce() {
        // Version 1.0 is fixed here; the expression and ignorable tables used below do not depend
        // on the version.
        language = new XQueryLanguage(1, 0);
    }

    private static final YapGrammarCondition sequenceEndCondition;
    private static final YapGrammarCondition separatorCondition;
    private static final YapGrammarCondition optionalCondition;
    private static final YapGrammarCondition predicateCondition;


    static {
        // Each condition is created once at class load and used by every reducer instance.
        sequenceEndCondition = new SingleTokenCondition();
        separatorCondition = new LiteralTokenCondition();
        optionalCondition = new TokenPairCondition();
        predicateCondition = new TokenSetCondition();
    }


    public void reduce(int localId, YapTreeNodeStack scan, YapTreeNodeStack main) {
        // The helpers receive (main, scan) as (out, in), so nodes always flow from scan into main.
        // An unhandled code throws with its decoded name.
        switch (localId) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 51:
            case 52:
            case 80:
            case 81:
            case 82:
            case 121:
                // These codes move nodes of any kind until two expression nodes have been moved or
                // scan is empty.
                moveWhileExpression(main, scan, language);
                break;

            case 21:
                // Codes 21 and 22 each accept their own token between operands, but stop at any
                // other node that is neither an expression nor ignorable.
                moveWhileExpressionOrToken(main, scan, language, 205);
                break;

            case 22:
                moveWhileExpressionOrToken(main, scan, language, 206);
                break;

            case 54:
                moveWhileCondition(main, scan, separatorCondition);
                break;

            case 57:
                moveWhileCondition(main, scan, sequenceEndCondition);
                break;

            case 61:
                moveWhileExpressionOrToken(main, scan, language, 185);
                break;

            case 64:
                moveWhileCondition(main, scan, predicateCondition);
                break;

            case 65:
                moveWhileCondition(main, scan, optionalCondition);
                break;

            case 66:
                moveWhileExpression(main, scan, language);
                break;

            default:
                throw new IllegalArgumentException(Grammar.decode(localId));
        }
    }


    /**
     * Pops and moves nodes one at a time, including the first node whose code passes the
     * condition, then stops. If no node passes, scan is emptied, and an empty input moves nothing.
     */
    private static void moveWhileCondition(final YapTreeNodePipe out,
                                           final YapTreeNodePipe in, final YapGrammarCondition condition) {
        boolean b = false;
        if (in.size() == 0) {
            b = true;
        }

        while (!b) {
            final YapTreeNode dt = in.pop();
            final int l = dt.getSymbolCode();
            out.push(dt);
            if (condition.test(l)) {
                break;
            }
            if (in.size() == 0) {
                break;
            }
            // keep going
        }
    }

    /**
     * Moves every popped node regardless of kind, counting only expression nodes. E.g. with codes
     * 9, 6, 10 on top, all three move, and the loop stops after 10 as the second expression.
     */
    private static void moveWhileExpression(final YapTreeNodePipe out,
                                            final YapTreeNodePipe in, final YapLanguage main) {
        int e = 0;
        boolean b = false;
        if (in.size() == 0) {
            b = true;
        }
        while (!b) {
            final YapTreeNode dt = in.pop();
            if (main.expression(dt.getSymbolCode())) {
                e++;
            }
            out.push(dt);
            if (e == 2) {
                break;
            }
            if (in.size() == 0) {
                break;
            }
        }
    }

    /**
     * Peeks before popping, so a node that is neither an expression, an ignorable nor the given
     * token stays on the input. E.g. with token 205 and codes 9, 205, 6, 10, 3 from the top, four
     * nodes move and the loop ends at 10; with 3 on top, nothing moves.
     */
    private static void moveWhileExpressionOrToken(final YapTreeNodePipe out,
                                                   final YapTreeNodePipe in, final YapLanguage main,
                                                   final int token) {
        int e = 0;
        boolean b = false;
        if (in.size() == 0) {
            b = true;
        }
        while (!b) {
            final YapTreeNode dt = in.peek();
            final int l = dt.getSymbolCode();
            if (main.expression(l)) {
                e++;
                out.push(in.pop());
            } else if (main.ignorable(l)) {
                out.push(in.pop());
            } else if (l == token) {
                out.push(in.pop());
            } else {
                b = true;
            }
            if (!b) {
                b = (e == 2);
            }
            if (!b) {
                b = (in.size() == 0);
            }
        }
    }

    /**
     * Same stopping rules as moveWhileExpressionOrToken, but either code 205 or 206 is accepted in
     * place of a single token.
     */
    private static void moveWhileExpressionOrOperator(final YapTreeNodePipe out,
                                                      final YapTreeNodePipe in, final YapLanguage main) {
        int e = 0;
        boolean b = false;
        if (in.size() == 0) {
            b = true;
        }
        while (!b) {
            final YapTreeNode dt = in.peek();
            final int l = dt.getSymbolCode();
            if (main.expression(l)) {
                e++;
                out.push(in.pop());
            } else if (main.ignorable(l)) {
                out.push(in.pop());
            } else if ((205 == l) || (206 == l)) {
                out.push(in.pop());
            } else {
                b = true;
            }
            if (!b) {
                b = (e == 2);
            }
            if (!b) {
                b = (in.size() == 0);
            }
        }
    }

}
