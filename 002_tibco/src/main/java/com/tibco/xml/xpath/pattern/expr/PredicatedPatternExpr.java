/*
 * Wraps a base pattern with an optional parent pattern reached along an axis and a list of
 * predicates, and matches only when all the checks pass in order. The base is tried first. If a
 * parent pattern is set, at least one node that the axis yields from the context node must match
 * it. Each predicate is then evaluated against a focus on the context item. link passes the link
 * context down to the base, to each predicate and to the parent.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xpath.expr.PredicateSupport;
import com.tibco.xml.xpath.expr.iter.IterableAxis;
import com.tibco.xml.xpath.pattern.DefaultPatternFocus;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import java.util.Iterator;

class PredicatedPatternExpr extends BasePatternExpr implements XPathPatternExpr {

    private final XPathPatternExpr base;
    /**
     * Must not be null, because matches and link read its length directly. An empty array means
     * there are no predicates to check.
     */
    private final Expr[] predicates;
    /**
     * Read only when parent is non-null.
     */
    private final IterableAxis axis;
    private final XPathPatternExpr parent;

    public PredicatedPatternExpr(XPathPatternExpr aBase, Expr[] somePredicates, IterableAxis anAxis, XPathPatternExpr aParentPattern) {
        // The focus test comes from the base, so getFocusTest reports the base's test.
        super(aBase.getFocusTest());
        this.base = aBase;
        this.predicates = somePredicates;
        this.axis = anAxis;
        this.parent = aParentPattern;
    }

    public boolean matches(ExprFocus cfocus, ExprContext ec) throws ExprException {
        // A base mismatch returns at once, so the axis walk and the predicates are skipped.
        boolean baseResult = base.matches(cfocus, ec);
        if(!baseResult) {
            return false;
        }
        if(parent != null) {
            // some node along the axis must match the parent pattern
            boolean axisResult = false;
            XmlItem contextItem = cfocus.getContextItem();
            // A context item that is not a tree node leaves axisResult false, so the match fails
            // whenever a parent pattern is set.
            if(contextItem instanceof XmlTreeNode) {
                XmlTreeNode contextNode = (XmlTreeNode) contextItem;

                // Walks the nodes that the axis yields from the context node and stops at the
                // first one the parent pattern matches. Each item is cast to XmlTreeNode, so the
                // axis must yield only tree nodes.
                Iterator it = axis.iterator(contextNode, ec.getLoadConfig());
                while(it.hasNext()) {
                    XmlTreeNode xn = (XmlTreeNode) it.next();
                    // A new focus is built for each candidate node from the parent's focus test
                    // and that node.
                    final DefaultPatternFocus focus = new DefaultPatternFocus(parent.getFocusTest(), xn);
                    boolean fromPost = parent.matches(focus, ec);
                    if(fromPost) {
                        axisResult = true;
                        break;
                    }
                }
            }
            if(!axisResult) {
                return false;
            }
        }
        if(predicates.length == 0) {
            return true;
        }
        // One focus serves all predicates, which run in array order. The first false result ends
        // the match, so the predicates after it are never executed.
        DefaultPatternFocus focus = new DefaultPatternFocus(base.getFocusTest(), cfocus.getContextItem());
        for(int i = 0 ; i < predicates.length ; i++) {
            Expr pred =  predicates[i];
            // The raw result of the predicate is turned into a boolean by the legacy-mode truth
            // rule, which is also given the focus.
            boolean predTruth = PredicateSupport.predicateTruthValueInLegacyMode(pred.execute(focus, ec), focus);
            if(!predTruth) {
                return false;
            }
        }
        return true;
    }

    public double getPriority() {
        // The priority is 0.5 whenever the array is non-null, even when it is empty; only a null
        // array falls back to the base's priority.
        if(predicates == null) {
            return base.getPriority();
        } else {
            return 0.5;
        }
    }
    
    /**
     * Links the base pattern, the predicates and the parent pattern.
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext elc) {
        // Linking happens in the order base, predicates, then parent.
        base.link(elc);
        for(int i = 0 ; i < predicates.length ; i++) {
            Expr pred =  predicates[i];
            pred.link(elc);
        }
        if(parent != null) {
            parent.link(elc);
        }
    }
}
