/*
 * Shared base for axis steps. Subclasses supply the static result type, a weight, the axis kind
 * and the two flags. The child list is fixed to EMPTY and made final, so no axis step can report
 * children.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;

/**
 * Base class for axis steps; an axis step has no child expressions.
 */
abstract class AxisBase extends ExpressionNode {
    
    abstract public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env);

    final public Expr[] getChildren() {
        return EMPTY;
    }

    abstract public int getWeight();
    
    abstract public boolean hasNew();
    
    abstract public boolean usesPosition();
    
    abstract public XPathAxis getAxis();

    public AxisBase() {
    }
  
}
