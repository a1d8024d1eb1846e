/*
 * Returns the root of the tree that contains a node, taken either from the context item or from
 * the first item of a single argument. Items that are not tree nodes give an empty sequence.
 * rootOfNode finds the root by walking the node's ancestor-or-self axis to the end, and the node
 * found is returned directly as the result.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

import java.util.Iterator;

/**
 * Implements the fn:root() built-in function.
 */
class RootFn extends FunctionCallBase {

    private RootFn(ExpandedName fname, Expr[] args) {
        super(fname, args);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new RootFn(functionName, arguments);
            }
        };
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     * @throws FunctionCallExceptionRequiresZeroOrOneArg
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 0) {
            // A null context item is not an XmlTreeNode, so it falls into the empty-sequence
            // branch of rootOfItem.
            return rootOfItem(focus.getContextItem());
        } else if (arguments.length == 1) {
            XmlSequence seq;
            try {
                seq = arguments[0].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            if (seq.size() > 0) {
                // Only the first item of the argument is used; the remaining items are ignored.
                return rootOfItem(seq.getItem(0));
            } // else
            return ItemSequence.EMPTY;
        }
        // Two or more arguments are rejected.
        throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
    }

    /**
     * The instanceof test also returns false for null, so a missing item gives the empty result
     * rather than an exception.
     */
    private static XmlSequence rootOfItem(XmlItem item) {
        if (item instanceof XmlTreeNode) {
            return rootOfNode((XmlTreeNode) item);
        } else {
            // if the item is not a node, returns an empty sequence
            return NodeSequence.EMPTY;
        }
    }

    private static XmlTreeNode rootOfNode(XmlTreeNode node) {
        // if no ancestor, the root is the node itself
        XmlTreeNode root = null;
        // the last node from the ancestor-or-self axis is the root
        Iterator it = node.getAncestorOrSelfAxis();
        // The loop overwrites root at each step. For a text node inside an element inside a
        // document, it ends on the document node.
        while (it.hasNext()) {
            root = (XmlTreeNode) it.next();
        }
        if (root == null) {
            // this cannot happen because the self-axis is included
            throw new RuntimeException();
        }
        return root;
    }
}
