/*
 * Returns a node's base URI as a string. The node is the context item when no argument is given,
 * or the first item of the single argument otherwise. A null or empty input and a node without a
 * base URI both give the empty sequence, and a first item that is not a tree node raises a
 * FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

/**
 * Function fn:base-uri
 * @exclude
 */

class BaseUriFn extends SequenceFunctionCall{

    

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName f, Expr[] args) {
                return new BaseUriFn(f, args);
            }
        };
    }
    
    private BaseUriFn(ExpandedName name, Expr[] exprs) {
        super(name,exprs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // With no argument the context item is used; more than one argument is an error.
        if (exprs.length > 1) {
            throw new FunctionCallExceptionRequiresZeroOrOneArg(name);
        }

        final XmlSequence     arg0    = exprs.length == 0 ? focus.getContextItem() : FunctionArgs.evalSequence(exprs, 0, focus, context, name);
        // The null test covers an absent context item as well as an absent sequence.
        if (arg0 == null || arg0.isEmpty()) return ItemSequence.EMPTY;

        // Only the first item is examined; later items are ignored.
        final XmlItem node = arg0.getItem(0);
        if (!(node instanceof XmlTreeNode)) {
            throw new FunctionCallException(name.getLocalName() + " argument must be a node-set.");
        }
        final String uri = ((XmlTreeNode)node).getBaseURI();

        // A null base URI gives the empty sequence instead of an empty string.
        return (uri != null) ? new XsString(uri) : ItemSequence.EMPTY;
    }

}
