package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

/**
 * Abstract XPathPatternExpr with a single mandatory part (the node test).
 */
abstract class NodeTestPatternExpr extends BasePatternExpr {

    /**
     * Constructor.
     * @param t - node test component of expression pattern
     */
    public NodeTestPatternExpr(XmlNodeTest t) {
        super(t);
    }

    /**
     * Evaluate.
     * @param cfocus - context item
     * @param ec - expression context
     * @return true if the pattern matches the provided context item.
     */
    public final boolean matches(ExprFocus cfocus, ExprContext ec) {
        // The context item may be absent or an atomic value.
        XmlItem contextItem = cfocus.getContextItem();
        if(contextItem == null) {
            return false;
        }
        // Only tree nodes can satisfy a node test; a missing item or an atomic value yields false
        // instead of an error.
        if(contextItem instanceof XmlTreeNode == false) {
            return false;
        }
        XmlTreeNode contextNode = (XmlTreeNode)contextItem;
        // Final, so every subclass matches only through the node test it passed to the
        // constructor.
        return getFocusTest().matches(contextNode);
    }

    
    /**
     * do nothing. Override for custom behavior.
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext elc) {
    }
}
