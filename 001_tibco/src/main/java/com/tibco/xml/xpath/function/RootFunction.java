/*
 * Implements a root function. With no argument, execute uses the focus context item. With one
 * argument, it uses the first item of that argument's value. getRoot then returns the last node on
 * that item's ancestor-or-self axis. Items that are not tree nodes give NodeSequence.EMPTY, an
 * empty argument gives ItemSequence.EMPTY, and any other argument count throws ZeroOrOneArgError.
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
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ZeroOrOneArgError;

import java.util.Iterator;

class RootFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new RootFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv)
        throws ExprException {
    // A null context item fails the instanceof test in getRoot, so it yields an empty sequence
    // rather than an error.
    if (m_args.length == 0) { // "xf:root"
        XmlItem item = focus.getContextItem();
        return getRoot(item);
    } else if (m_args.length == 1) { // "xf:root($x.foo)"
        XmlSequence seq;
        try {
            seq = m_args[0].execute(focus, runEnv);
        } catch (ExprException xre) {
            // Wraps the failure with argument index 0 and this function's name.
            throw new DynamicArgumentError(0, m_name, xre);
        }
        if (seq.size() > 0) {
            // Items after the first are ignored.
            XmlItem item = seq.getItem(0);
            return getRoot(item);
        } else {
            return ItemSequence.EMPTY;
        }
    } else {
        throw new ZeroOrOneArgError(m_name);
    }
}

private static XmlSequence getRoot(XmlItem item) {
    if (item instanceof XmlTreeNode) {
        XmlTreeNode node = (XmlTreeNode) item;
        return getRootNode(node);
    } else {
        return NodeSequence.EMPTY;
    }
}

private static XmlTreeNode getRootNode(XmlTreeNode node) {
    XmlTreeNode root = null;
    Iterator i = node.getAncestorOrSelfAxis();
    // The loop keeps overwriting root, so it ends on the final node the axis yields, and that node
    // is returned as the root.
    while (i.hasNext()) {
        root = (XmlTreeNode)i.next();
    }
    // An axis that yields no node at all leaves root null, which is reported as an unchecked
    // RuntimeException.
    if (root == null) {
        throw new RuntimeException();
    } 
    return root;
}

private RootFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
