/*
 * Returns, as a string, the kind of the first node in its single argument, using the text that
 * XmlNodeKind.toString produces. Instances come only from the factory, because the constructor is
 * private. Only the first item is examined, and any items after it are ignored. An empty sequence,
 * an item that is not a node, or an argument count other than one raises a function-call error.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

class NodeKindFunction
    extends StringFunctionExpr
{
    private NodeKindFunction (ExpandedName cname, Expr[] exprs)
    {
        super (cname, exprs);
    }

    /**
     * The factory is the only way to create instances; it gives each call site a new expression
     * bound to its name and argument expressions.
     */
    public static FunctionCallExprConstructor factory ()
    {
        return new FunctionCallExprConstructor() {
            public Expr newInstance (ExpandedName cname, Expr[] exprs) {
                return new NodeKindFunction (cname, exprs);
            }
        };
    }//end factory

    /**
     * @see com.tibco.xml.xpath.function.StringFunctionExpr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public String stringValue (ExprFocus focus, ExprContext forexRT)
        throws ExprException
    {

        if (arguments.length==1) {
            XmlSequence arg;
            try {
                // Errors from evaluating the argument are rethrown as dynamic errors tied to
                // argument index 0.
                arg = arguments[0].execute (focus, forexRT);
            }
            catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument (
                    0, functionName, ex);
            }

            // Unlike the name functions, an empty argument is an error here rather than producing
            // an empty string.
            if (arg.isEmpty()) {
                throw new FunctionCallException (
                    functionName.getLocalName()+" argument cannot be the empty-sequence.");
            }

            // Only the first item is inspected, so a sequence of several nodes reports the kind of
            // its first node.
            XmlItem item = arg.getItem (0);
            if (item instanceof XmlTreeNode) {
                XmlNodeKind nodeKind = ((XmlTreeNode)item).getNodeKind();
                return nodeKind.toString();
            }
            else {
                throw new FunctionCallException (
                    functionName.getLocalName()+" argument must be a node.");
            }
        }
        else {
            // Any argument count other than one is rejected.
            throw new FunctionCallExceptionRequiresOneArg (functionName);
        }
    }
}//end class NodeKindFunction
