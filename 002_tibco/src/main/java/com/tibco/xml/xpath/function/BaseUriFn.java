/*
 * Returns the base URI of a node as an XsString. The node comes from the single argument, or from
 * the context item when there is none. Empty input and a node with no base URI both give the empty
 * sequence, and a non-node item raises an error.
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

class BaseUriFn extends FunctionCallBase {

    private BaseUriFn(ExpandedName fn, Expr[] args) {
        super(fn, args);
    }
    
    public static FunctionCallExprConstructor newConstructorFactory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] args) {
                return new BaseUriFn(fn, args);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // With no argument the context item is used. More than one argument raises the
        // zero-or-one-argument error.
        if (arguments.length <= 1) {
            // evalSequence evaluates argument 0 in the current focus; only its first item is
            // inspected below.
            XmlSequence seq = arguments.length == 0 ? focus.getContextItem() : FunctionArgs.evalSequence(arguments, 0, focus, exprContext, functionName);
            // A null context item is handled the same way as an empty sequence.
            if (seq == null || seq.isEmpty()) {
                return ItemSequence.EMPTY;
            }
            // Items after the first are ignored, so a multi-node argument reports the base URI of
            // its first node only.
            XmlItem item = seq.getItem(0);
            if (item instanceof XmlTreeNode) {
                String bu = ((XmlTreeNode)item).getBaseURI();
                return (bu!=null)?new XsString(bu):ItemSequence.EMPTY;
            }
            // Reached for atomic items, which have no base URI to report.
            throw new FunctionCallException(functionName.getLocalName()+" argument must be a node-set.");
        } else {
            throw new FunctionCallExceptionRequiresZeroOrOneArg(functionName);
        }
    }

}
