/*
 * Holds five optional sub-expressions (start, end, step, where, order) that are fixed at
 * construction, with a getter for each. Any of them may be null. link passes the link context only
 * to the slots that are present, so callers must also check getter results for null.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;

final class ExprSlots  {

    
    private final Expr start;

    
    private final Expr end;

    
    private final Expr step;

    
    private final Expr where;

    
    private final Expr order;

    
    public Expr getStart() {
        return start;
    }

    
    public Expr getEnd() {
        return end;
    }

    
    public Expr getStep() {
        return step;
    }

    
    public Expr getWhere() {
        return where;
    }

    
    public Expr getOrder() {
        return order;
    }

    /**
     * Links the slots in field order (start, end, step, where, order) and skips null slots instead
     * of rejecting them.
     */
    public void link(ExprLinkContext factory) {
        if (this.start != null) {
            this.start.link(factory);
        }
        if (this.end != null) {
            this.end.link(factory);
        }
        if (this.step != null) {
            this.step.link(factory);
        }
        if (this.where != null) {
            this.where.link(factory);
        }
        if (this.order != null) {
            this.order.link(factory);
        }
    }
    public ExprSlots(Expr start, Expr end, Expr step, Expr where, Expr order) {
        this.start = start;
        this.end = end;
        this.step = step;
        this.where = where;
        this.order = order;
    }
}
