/*
 * Base for patterns decided by a single node test. matches takes the focus's context item and
 * applies the focus test only when that item is a tree node, returning false for null or non-node
 * items. Linking has nothing to do.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

abstract class NodeTestPatternExpr extends BasePatternExpr {

    public NodeTestPatternExpr(XmlNodeTest test) {
        super(test);
    }

    @Override
    public final boolean matches(
        ExprFocus focus,
        ExprContext scope) {

        XmlItem item = focus.getContextItem();
        if (null == item) {
            return false;
        } else if (item instanceof XmlTreeNode) {
            XmlTreeNode treeNode = (XmlTreeNode)item;
            return getFocusTest().matches(treeNode);
        }
        return false;
    }

    @Override
    public void link(ExprLinkContext context) {
    }
}
