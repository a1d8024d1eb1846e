/*
 * Base for item-test nodes. They never have child expressions, and by default their static type is
 * the focus type narrowed by its own itemTest().
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmItemTestExpr;

abstract class AbstractItemTestExpr extends AbstractExpr
    implements QmItemTestExpr
{
	protected AbstractItemTestExpr() {}

    /**
     * The method is final, so every subclass also reports no children.
     */
    public final QmExpr[] getQmChildren() {
        return EMPTY_CHILDREN;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalTypeInfo) {
        // ItemTest returns the argument context item.
        SmSequenceType focusType = context.getFocusType();
        return focusType.itemTest();
    }
}
