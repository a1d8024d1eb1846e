/*
 * Implements fn:namespace-uri as a string function. It takes the context item when called with no
 * arguments, or the first item of its one argument otherwise. A node's namespace URI is returned,
 * or the empty string when the node has no name or is in no namespace. Items that are not nodes,
 * and an empty argument, also give the empty string.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

/**
 * fn:namespace-uri(?)
 */
class NamespaceUriFunction
    extends StringFunctionExpr
{
    private NamespaceUriFunction (ExpandedName fn, Expr[] args) {
        super (fn, args);
    }//end constructor

    /**
     @return Factory to construct an FunctionCallExpr.
     */
    public static FunctionCallExprConstructor factory () {
        // Instances are made only through this factory, because the constructor is private.
        return new FunctionCallExprConstructor() {
            public Expr newInstance (ExpandedName fn, Expr[] args) {
                return new NamespaceUriFunction(fn, args);
            }
        };
    }//end factory

    /**
     * @see com.tibco.xml.xpath.function.StringFunctionExpr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public String stringValue (ExprFocus focus, ExprContext forexRT)
    throws ExprException {
        if (arguments.length==0) {
            // The context item is passed straight through, so a missing context item reaches
            // namespaceOfItem as null, which throws IllegalArgumentException instead of returning
            // an empty string.
            return namespaceOfItem (focus.getContextItem());
        }
        else if (arguments.length==1) {
            // The shared helper evaluates argument 0 and reports errors under this function's
            // name.
            XmlSequence args =
                ArgumentEvaluator.evaluateArgument(arguments, 0, focus, forexRT, functionName);
            // An empty argument gives the empty string; only the first item of a longer sequence
            // is used.
            if (args.isEmpty()) {
                return "";
            }
            return namespaceOfItem (args.getItem(0));
        }
        else {
            // Two or more arguments are rejected.
            throw new FunctionCallExceptionRequiresZeroOrOneArg (functionName);
        }
    }

    /**
     * null is rejected outright; any item that is not a node maps to the empty string.
     */
    private static String namespaceOfItem (XmlItem item) {
        if (item==null) {
            throw new IllegalArgumentException();
        }

        if (item instanceof XmlTreeNode) {
            return namespaceOfNode ((XmlTreeNode)item);
        }
        else {
            return "";
        }
    }

    private static String namespaceOfNode (XmlTreeNode node) {
        if (node==null) {
            throw new IllegalArgumentException();
        }

        // A node that reports no name is treated as having no namespace.
        ExpandedName nm = node.getName();
        if (nm==null) {
            return "";
        }

        final String result =  nm.getNamespaceURI ();
        // The no-namespace URI is normalised to the empty string, so callers see "" for every node
        // that is not in a namespace.
        return NoNamespace.isNoNamespaceURI (result) ? "" : result;

    }//end namespaceOfNode
}
