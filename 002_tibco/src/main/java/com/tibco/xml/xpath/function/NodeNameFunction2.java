/*
 * Returns a node's lexical name as a string. It takes the context item when called with no
 * arguments, or the first item of its one argument otherwise. A missing context item, an empty
 * argument, an item that is not a node, or a node without a name all give the empty string.
 * nodeName chooses by node kind. Element and attribute names that carry a namespace get a prefix
 * resolved from the node. Names with no namespace, and namespace and processing-instruction nodes,
 * give the bare local name.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresZeroOrOneArg;

/**
 * Function returning the lexical name of a node.
 */
final class NodeNameFunction2
    extends StringFunctionExpr
{

    private NodeNameFunction2 (ExpandedName fn, Expr[] args) {
        super (fn, args);
    }

    /**
     * @return Factory to construct an FunctionCallExpr
     */
    public static FunctionCallExprConstructor factory () {
        return new FunctionCallExprConstructor() {
            public Expr newInstance (ExpandedName fn, Expr[] args) {
                return new NodeNameFunction2 (fn, args);
            }
        };
    }//end factory

    /*
     * @see com.tibco.xml.xpath.function.StringFunctionExpr#stringValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public String stringValue (ExprFocus focus, ExprContext forexRT) throws ExprException {
        if (arguments.length == 0) {
            // With no arguments the function reads the context item of the current focus.
            XmlItem ci = focus.getContextItem ();

            // A missing context item gives the empty string rather than an error.
            if (ci==null) {
                return "";
            }
            if (ci instanceof XmlTreeNode) {
                return nodeName((XmlTreeNode) ci);
            }
            return "";
        }


        else if (arguments.length == 1) {
            // The argument is evaluated by the shared helper, which takes the function name for
            // its error reports.
            XmlSequence argSeq = FunctionArgs.evalSequence(arguments, 0, focus, forexRT, functionName);
            if(argSeq.isEmpty()) {
                return "";
            }
            // Only the first item matters; later items are ignored.
            XmlItem item = argSeq.getItem(0);
            if(item instanceof XmlTreeNode) {
                return nodeName((XmlTreeNode) item);
            }
            return "";
        }
        else {
            // Two or more arguments are rejected.
            throw new FunctionCallExceptionRequiresZeroOrOneArg (functionName);
        }

    }//end stringValue

    private String nodeName(XmlTreeNode inode) throws ExprException {
        XmlTreeNode node = inode;
        // A node that reports no name yields the empty string before its kind is even checked.
        ExpandedName nm = node.getName();
        if (nm==null) {
            return "";
        }

        XmlNodeKind kind = node.getNodeKind();

        if (kind.equals(XmlNodeKind.ELEMENT)) {
            // An element in no namespace is returned unprefixed, so no prefix lookup is attempted.
            if (NoNamespace.isNoNamespaceURI (nm.getNamespaceURI())) {
                return nm.getLocalName();
            }
            try {
                // The node itself is used to map the namespace to a prefix. If no prefix is found
                // in scope, the lookup fails and the failure is wrapped in a
                // FunctionCallException.
                return QName.getElementQNameAsString (nm, node, node);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new FunctionCallException (functionName, e);
            }
        }
        else if (kind.equals(XmlNodeKind.ATTRIBUTE)) {
            if (NoNamespace.isNoNamespaceURI (nm.getNamespaceURI())) {
                return nm.getLocalName();
            }
            try {
                // Attributes use their own QName helper. The node is passed only once here, unlike
                // the element case.
                return QName.getAttributeQNameAsString (nm, node);
            } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
                throw new FunctionCallException (functionName, e);
            }
        }
        else if (kind.equals(XmlNodeKind.NAMESPACE)) {
            // Namespace nodes return only the local part of their name, with no prefix lookup.
            return nm.getLocalName();
        }
        else if (kind.equals(XmlNodeKind.PROCESSING_INSTRUCTION)) {
            return nm.getLocalName();
        }
        else {
            // A named node of any kind not listed above raises an unchecked exception carrying the
            // kind's text.
            throw new RuntimeException(kind.toString());
        }
    }//end nodeName()
}//end class NodeNameFunction2
