package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

import java.util.HashMap;

/**
 * Expression used by the '/' operator.
 * <p/>
 * This is a binary expression of the form
 * <pre>
 * 		LocationExpr / LocationExpr
 * </pre>	
 * Where LocationExpr evaluates to something returning a node.
 * 
 */
class PathExpr extends BinaryExpr {
    /**
     * Indicates whether the path expression should return an ordered result.
     */
	private final boolean ordered;
	/**
	 * Creates a new {@link PathExpr}
	 * @param left Left side / or input.
	 * @param right Right side of / or filter.
	 * @param ordered {@link PathExpr#ordered}
	 */
	public PathExpr(Expr left, Expr right, boolean ordered) {
		super(left,right);
		this.ordered = ordered;		
	}
	
	public String getOperatorSymbol() {
		return "/";
	}
	
	/**
     * Evaluate and combine a path expression.
     * <p> 
     * Evaluates the left hand input expression and for each item it returns,
     * performs a evaluation of the right hand expression with the item as the
     * focus of the execution. The nodes of the right hand results are collected
     * without duplicates.
     * <p>
     * If the ordered flag is set, the complete result is sorted in document order.  
     * 
     * @param focus of this left hand side expression.
     * @param context the execution context.
     * @return The result of the path expression, may or may not be ordered.
     * @throws ExprException in the event of a failure.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Evaluate the left hand side
    	XmlSequence left = this.lhs.execute(focus, context);
        int llen = left.size();

        // Special case for zero length left hand side
        if (llen == 0) { return NodeSequence.EMPTY; }

        // Special case for single item, using a single focus allocation.
        if (1 == llen) {
            // A single left item becomes the focus at position 1 of size 1.
            DefaultExprFocus leftItemFocus = new DefaultExprFocus(left.getItem(0), 1, 1);
            XmlSequence right = this.rhs.execute(leftItemFocus, context);
            int rlen = right.size();
            // An empty right result gives an empty node sequence.
            if (rlen == 0) return NodeSequence.EMPTY;
            if (1 == rlen) {
                // A single right item is returned directly, without the node check or sorting, so
                // an atomic value passes through on this path.
                return right.getItem(0);
            }
            // Collect distinct nodes; other items are not supported
            NodeSequence result = new NodeSequence();
            // Duplicates are detected by a map lookup, so a repeated node keeps only its first
            // occurrence.
            HashMap map = new HashMap();
            XmlItem ri = null;
            for (int i = 0; i < rlen; i++) {
                ri = right.getItem(i);
                // Only tree nodes may appear in a right result of several items; atomic values and
                // any other items raise UnsupportedOperationException.
                if (ri instanceof XmlTreeNode) {
                    XmlTreeNode n = (XmlTreeNode) ri;
                    if (!map.containsKey(n)) {
                        result.add(n);
                        map.put(n, n);
                    }
                } else if (ri instanceof XmlAtomicValue) {
                    throw new UnsupportedOperationException();
                } else {
                	throw new UnsupportedOperationException();
                }
            }
            // Without ordering, nodes keep the order of their first occurrence.
            if (ordered) {
                return NodeSorter.sort(result, TreeNodeComparator.getInstance());
            } else {
                return result;
            }
        }

        // Create a new focus for the right hand side to run on.
        DefaultExprFocus leftItemFocus = new DefaultExprFocus();
        // One focus object is reused for all left items. Its size is fixed at llen, while item and
        // position change on each pass.
        leftItemFocus.size = llen;

        // Iterate over the left hand side result items.
        NodeSequence result = new NodeSequence();
        // The map spans all passes, so duplicates are removed across the whole result and not just
        // within one right result.
        HashMap map = new HashMap();

        // Evaluate the left hand side result items.
        for (int li = 0; li < llen; li++) {
        
        	leftItemFocus.item = left.getItem(li);
        	// Positions are one-based, so the first left item has position 1.
        	leftItemFocus.position = li + 1;

        	// Execute the right hand side
            XmlSequence right = this.rhs.execute(leftItemFocus, context);
            int rlen = right.size();

            // Special case for empty right hand side
            if (rlen == 0) {
                // An empty right result adds nothing, and the loop moves on to the next left item.
                continue;
            } 
            // Collect distinct nodes; other items are not supported
            XmlItem ri = null;
            for (int ij = 0; ij < rlen; ij++) {
                ri = right.getItem(ij);
                if (ri instanceof XmlTreeNode) {
                    XmlTreeNode n = (XmlTreeNode) ri;
                    if (!map.containsKey(n)) {
                        result.add(n);
                        map.put(n, n);
                    }
                } else if (ri instanceof XmlAtomicValue) {
                    throw new UnsupportedOperationException();
                } else {
                	throw new UnsupportedOperationException();
                }
            }
        }
        if (ordered) {
            // Sorting runs once, after duplicates have been removed across all left items.
            return NodeSorter.sort(result, TreeNodeComparator.getInstance());
        } else {
            return result;
        }
    }
}
