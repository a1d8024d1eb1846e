/*
 * Matches a node when three checks pass in order, stopping at the first failure. First the base
 * pattern must match. Next, an optional ancestor pattern must match some node reached along the
 * given axis. Last, every predicate must hold. The focus test is taken from the base pattern. link
 * passes the link context to the base, to each predicate and to the ancestor pattern.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.PredicateEvaluator2;
import com.tibco.xml.xpath.expr.axis.AxisExpression;
import com.tibco.xml.xpath.pattern.PatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import java.util.Iterator;

class PredicatedPattern2
    extends AbstractPattern
    implements XPathPatternExpr {

    private final XPathPatternExpr baseExpr;
    private final AxisExpression navigator;
    /**
     * May be null, in which case navigator is not used and no axis walk happens.
     */
    private final XPathPatternExpr ancestorPattern;
    private final Expr[] predicates;

    public boolean matches(ExprFocus patternFocus,
                           ExprContext context)
        throws ExprException {
        if (!baseExpr.matches(patternFocus,
                              context)) {
            return false;
        }
        if (ancestorPattern != null) {
            boolean ancestorMatched = false;
            // Walks the axis from the context node and wraps each reached node in a focus built on
            // the ancestor pattern's own test. The first match ends the loop; for example, if the
            // axis yields b then a and the ancestor pattern matches a, the walk stops at a. A
            // non-tree context item leaves ancestorMatched false, so the whole pattern fails.
            XmlItem startingItem = patternFocus.getContextItem();
            if (startingItem instanceof XmlTreeNode) {
                XmlTreeNode startingNode = (XmlTreeNode)startingItem;
                for (Iterator it = navigator.iterate(startingNode,
                                                     context.getLoadConfig());
                     it.hasNext(); ) {
                    // Any item from the axis iterator that is not an XmlTreeNode makes this cast
                    // throw ClassCastException.
                    XmlTreeNode node = (XmlTreeNode) it.next();
                    PatternFocus nodeFocus =
                        new PatternFocus(ancestorPattern.getFocusTest(),
                                         node);
                    if (ancestorPattern.matches(nodeFocus,
                                                context)) {
                        ancestorMatched = true;
                        break;
                    }
                }
            }
            if (!ancestorMatched) {
                return false;
            }
        }
        if (predicates.length == 0) {
            return true;
        }
        // Predicates run against the original context item under the base pattern's focus test,
        // not against the ancestor. Each result goes to PredicateEvaluator2.predicateMatches, and
        // the first false ends the match.
        PatternFocus predicateFocus =
            new PatternFocus(baseExpr.getFocusTest(),
                             patternFocus.getContextItem());
        for(int i=0,l=predicates.length; i<l; i++) {
            if (!PredicateEvaluator2.predicateMatches(predicates[i].execute(predicateFocus,
                                                                            context),
                                                      predicateFocus)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Any non-null predicate array, even an empty one, yields 0.5. Only a null array falls back to
     * the base pattern's priority.
     */
    public double getPriority() {
        if (predicates == null) {
            return baseExpr.getPriority();
        }
        return 0.5d;
    }

    public void link(ExprLinkContext fnCalls) {
        baseExpr.link(fnCalls);
        for(int i=0,l=predicates.length; i<l;i++) {
            predicates[i].link(fnCalls);
        }
        if (ancestorPattern != null) {
            ancestorPattern.link(fnCalls);
        }
    }


    public PredicatedPattern2(XPathPatternExpr baseExpr,
                              Expr[] predicates,
                              AxisExpression navigator,
                              XPathPatternExpr ancestorPattern) {
        super(baseExpr.getFocusTest());
        this.baseExpr = baseExpr;
        this.predicates = predicates;
        this.navigator = navigator;
        this.ancestorPattern = ancestorPattern;
    }

}
