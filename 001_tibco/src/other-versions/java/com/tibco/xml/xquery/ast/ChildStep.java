/*
 * Child-axis step with both hasNew and usesPosition fixed at false. Its static type is the child
 * axis of the focus type, and adaptFocusTyped narrows the focus so its child axis matches a
 * required type.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.focus.ContextFactories;

/**
 * "/child::" Step.
 */
final class ChildStep extends AxisBase {

    public boolean usesPosition() {
        return false;
    }

    public int getWeight() { return 162; }

    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
        SmSequenceType contextType = ctx.getInputType();
        if (contextType != null) {
            return contextType.childAxis();
        } else {
            // A missing focus type is an error here rather than a null result. The message names
            // the context class to help trace where the focus was lost.
            throw new IllegalArgumentException("focus type is null in context "+ctx.getClass().getName());
        }
    }

	public boolean hasNew() {
		return false;
	}

    public ExprContext2 adaptFocusTyped(ExprContext2 ctx, SmSequenceType type, SmCardinality card) {
        SmSequenceType inputType = ctx.getInputType();
        // Narrows the focus type so its children fit the requested type, and builds the new
        // context from it. The card argument plays no part in this.
        inputType = inputType.assertChildAxis(type);
        return ContextFactories.getFactory().contextOfType(inputType, ctx);
    }

    public String getLabel() { return ""; }

    public XPathAxis getAxis() { return XPathAxis.CHILD; }

    public ChildStep() {}
}
