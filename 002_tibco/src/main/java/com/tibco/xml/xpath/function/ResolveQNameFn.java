/*
 * Resolves a lexical QName against the in-scope namespaces of an element node. The first argument
 * is evaluated and turned into a string. The second argument must begin with an element node,
 * which ExpandedName.parseExpandedName uses to look up the prefix. An empty first argument ends
 * the call early with an empty result, so the second argument is then neither evaluated nor
 * checked.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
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
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;
import com.tibco.xml.xquery.impl.StringFn;

/**
 * Implements fn:resolve-QName(QName as ?, Element as element()) as xs:QName?
 */
class ResolveQNameFn extends FunctionCallBase {

    private ResolveQNameFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ResolveQNameFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            XmlSequence qname;
            try {
                qname = arguments[0].execute(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            // Returning here skips evaluation of the second argument completely, so a non-element
            // second argument is not reported when the first is empty.
            if (qname.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            // else
            String qnameString = StringFn.evaluate(qname, context.isLegacyMode(), context.getLoadConfig(), context);

            XmlTreeNode element;
            try {
                // Evaluation and the element check are in one try block, so errors from either are
                // handled by the argument-1 catch.
                XmlSequence seq = arguments[1].execute(focus, context);
                element = getElement(seq);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, ex);
            }
            try {
                // Parse failures, such as malformed text or a prefix that the element does not
                // declare, are turned into a generic function-call error for this function.
                return ExpandedName.parseExpandedName(qnameString, element);
            } catch (XmlAtomicValueParseException ex) {
                throw new FunctionCallException(functionName.getLocalName() + "() error.", ex);
            }
        }
        throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }

    /**
     * Return the first item of the sequence if it is an element node.
     * 
     * @return the element node at the start of the sequence.
     * @throws ExprException if the sequence does not start with an element node.
     */
    private XmlTreeNode getElement(XmlSequence seq) throws ExprException {
        // Only the first item is examined; any items after it are ignored.
        if (!seq.isEmpty()) {
            XmlItem item = seq.getItem(0);
            if (item instanceof XmlTreeNode) {
                XmlTreeNode node = (XmlTreeNode) item;
                if (XmlNodeKind.ELEMENT == node.getNodeKind()) {
                    return node;
                }
            }
        }
        // Reached when the sequence is empty, its first item is not a tree node, or that node is
        // an attribute, text or any other kind besides element.
        throw new FunctionCallException(functionName.getLocalName()
                + "() requires an element for the second argument.");
    }
}
