/*
 * Evaluates op:node-after, which tells whether the first node comes after the second. execute
 * requires exactly two arguments and evaluates them in order. singleItemOf reduces each result to
 * one tree node, and isAfter orders the pair with XmlTreeNode2.compare. Failures in evaluation and
 * in singleItemOf are wrapped in DynamicArgumentError with the zero-based argument index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

/**
 * Implements function op:node-after.
 */
class OpNodeAfter
    extends AbstractFunction
    {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new OpNodeAfter(name, args);
            }
        };
    }

    /**
     * The implementation of the function call.
     * Each of the two arguments must be a single node.
     * @param focus The focus context to execute in.
     * @param context The execution context.
     * @return true if the first node comes after the second, otherwise false.
     * @throws ExprException
     */
    public XmlSequence execute(ExprFocus focus,ExprContext context) throws ExprException {
        if (m_args.length == 2) {
            XmlItem item0 = null, item1 = null;
            try {
                // singleItemOf gets the 1-based parameter number for its messages, while the
                // wrapping error gets the 0-based index. So a bad first argument reads
                // "parameter1" inside an error for index 0.
                item0 = singleItemOf(m_args[0].execute(focus,context),1);
            } catch (ExprException ex) {
                throw new DynamicArgumentError(0, m_name, ex);
            }
            try {
                item1 = singleItemOf(m_args[1].execute(focus,context),2);
            } catch (ExprException ex) {
                throw new DynamicArgumentError(1, m_name, ex);
            }
            return isAfter(item0,item1) ? XsBoolean.TRUE : XsBoolean.FALSE;
        } else {
            throw new FunctionCallException(
                        m_name.getLocalName() + "() requires two or three arguments.");
        }
    }

    /**
     * Accepts only a one-item sequence whose item is an XmlTreeNode. Empty, multi-item and atomic
     * inputs each raise a FunctionCallException with their own message. An item that is neither a
     * tree node nor an atomic value ends in an unchecked RuntimeException.
     */
    private XmlItem singleItemOf(XmlSequence arg,int paramNo) throws ExprException {
        if (arg.isEmpty()) {
            throw new FunctionCallException(m_name.getLocalName()+": parameter"+paramNo
                                            +" has no items.");
        } else if (arg.isSingleton()) {
            XmlItem item = arg.getItem(0);
            if (item instanceof XmlTreeNode) {
                return item;
            } else if (item instanceof XmlAtomicValue) {
                throw new FunctionCallException(m_name.getLocalName()+": parameter"+paramNo
                                                +" is an atomic value.");
            } else {
                throw new RuntimeException();
            }
        } else {// arg has multiple items
            throw new FunctionCallException(m_name.getLocalName()+": parameter"+paramNo
                                            +" has multiple items.");
        }
    }

    /**
     * A positive compare result means item0 is after item1. If item0 is an XmlTreeNode2 and item1
     * is not, the result is true. If item0 is not an XmlTreeNode2, the result is false whatever
     * item1 is.
     */
    private static boolean isAfter(XmlItem item0,XmlItem item1) {
        if (item0 instanceof XmlTreeNode2) {
            if (item1 instanceof XmlTreeNode2) {
                return ((XmlTreeNode2)item0).compare((XmlTreeNode2)item1) > 0;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private OpNodeAfter(ExpandedName en, Expr[]args) {
        super(en,args);
    }
}
