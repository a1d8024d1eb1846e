/*
 * Evaluates a path step lhs/rhs. The left operand yields context items, and the right operand runs
 * once per item with that item as focus. Node results are merged with duplicates removed and, when
 * documentOrder is set, sorted into document order. Empty and one-item left results take shorter
 * routes, and a one-item right result from a single context item is returned directly.
 */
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
 * Implements Path step operators for xpath.
 */

class PathStepExpr 
    extends BinaryOperatorExpr 
{ 
    /**
     * When true, merged results are sorted with MergeSorter and DocumentOrderComparator; when
     * false they stay in first-seen order.
     */
    private final boolean documentOrder;
    
    public PathStepExpr(Expr lhs, Expr rhs, boolean documentOrder) {
        super(lhs, rhs);
        this.documentOrder = documentOrder;
    }


    /**
     * @see com.tibco.xml.xpath.expr.BinaryOperatorExpr#getOperator()
     */
    public String getOperator() {
        return "/";
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        final XmlSequence lhsResult = this.lhs.execute(focus, context);
        final int iterations = lhsResult.size();
        
        {
            if (iterations == 0) {
                // With no context items, the right operand is never evaluated.
                return NodeSequence.EMPTY;
            }
            else if (1 == iterations) {
                // A single context item gets a fresh focus with position 1 and size 1.
                DefaultExprFocus singletonFocus  = new DefaultExprFocus(lhsResult.getItem(0), 1, 1);
                XmlSequence result = this.rhs.execute(singletonFocus,  context);
                int nodeResultSize = result.size();
                if (nodeResultSize == 0) {
                    return NodeSequence.EMPTY;
                }
                if (1 == nodeResultSize) {
                    // A lone result item is returned as is, skipping the node check and sort that
                    // larger results get, so even an atomic value passes through here.
                    return result.getItem(0);
                }
                else {
                    NodeSequence nodeSequence = new NodeSequence();
                    // The map acts as a set keyed on the node, so the node types' equals and
                    // hashCode decide what counts as a duplicate. The first occurrence keeps its
                    // place.
                    HashMap seen = new HashMap();
                    for (int j = 0; j < nodeResultSize; j++) {
                        XmlItem item = result.getItem(j);
                        if (item instanceof XmlTreeNode) {
                            XmlTreeNode node = (XmlTreeNode)item;
                            if (!seen.containsKey(node)) {
                                nodeSequence.add(node);
                                seen.put(node, node);
    
                            }
                        }
                        else if (item instanceof XmlAtomicValue) {
                            // Only nodes may be merged. An atomic value or any other item in a
                            // result of two or more items throws UnsupportedOperationException.
                            throw new UnsupportedOperationException();
                        }
                        else {
                            throw new UnsupportedOperationException();
                        }
                    }
                    if (this.documentOrder) {
                    
                        return MergeSorter.sortNodes(nodeSequence, DocumentOrderComparator.getInstance());
                    }
                    else {
                        return nodeSequence;
                    }
                }
            }
            else {
                // One focus object is reused for all iterations. Size is set once to the left
                // count, and item and position are updated before each call; three context items
                // give positions 1, 2 and 3.
                DefaultExprFocus currentFocus = new DefaultExprFocus();
                currentFocus.size = iterations;
                NodeSequence nodeSequence = new NodeSequence();
                // The seen map spans all iterations, so a node reached from several context items
                // is kept once. For example, a/.. from two sibling children yields their parent a
                // single time.
                HashMap seen = new HashMap();
                for (int i = 0; i < iterations; i++) {
                    currentFocus.item = lhsResult.getItem(i);
                    currentFocus.position = i + 1;
                    XmlSequence result = this.rhs.execute(currentFocus,  context);
                
                    int nodeResultSize = result.size();
                    for (int j = 0; j < nodeResultSize; j++) {
                        XmlItem item = result.getItem(j);
                        if (item instanceof XmlTreeNode) {
                            XmlTreeNode node = (XmlTreeNode)item;
                            if (!seen.containsKey(node)) {
                                nodeSequence.add(node);
                                seen.put(node, node);

                            }
                        }
                        else if (item instanceof XmlAtomicValue) {
                            // On this path even a single atomic value in one item's result throws,
                            // unlike the one-context-item path.
                            throw new UnsupportedOperationException();
                        }
                        else {
                            throw new UnsupportedOperationException();
                        }
                    }
                }
                if (this.documentOrder) {
                    
                    return MergeSorter.sortNodes(nodeSequence, DocumentOrderComparator.getInstance());
                }
                else {
                    return nodeSequence;
                }
            }
        }
       
    }
}
