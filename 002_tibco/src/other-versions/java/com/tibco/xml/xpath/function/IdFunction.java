/*
 * Evaluates one argument and converts each of its items to a string. Each string is split on
 * whitespace into ID tokens, and the element carrying each ID is collected from the tree that
 * contains the context node. Elements are added to the result in the order their tokens appear. A
 * map of IDs already found skips repeated tokens, so each found ID contributes its element once.
 * An empty argument, a missing context item or a context item that is not a node returns the empty
 * node sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.CoerceToString;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Implements <b>fn:id()</b> function
 */
class IdFunction extends FunctionCallBase {
    private IdFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new IdFunction(functionName, arguments);
            }
        });
    }

    public XmlSequence execute(ExprFocus ctx, ExprContext exprcontext) throws ExprException {
        if (arguments.length!=1) {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        // The argument is evaluated before the context item is checked, so argument errors surface
        // even when the result would be empty.
        XmlSequence initValue=ArgumentEvaluator.evaluate(arguments, 0, ctx, exprcontext, functionName);
        if (initValue.isEmpty()) {
            return NodeSequence.EMPTY;
        }
        XmlItem item=ctx.getContextItem();
        if (item==null) {
            return NodeSequence.EMPTY;
        }
        // Lookups start from the root of the context node's tree, so an element anywhere in that
        // tree can match, not only descendants of the context node.
        if (item instanceof XmlTreeNode) {
            //grab the root node
            XmlTreeNode node=XmlTreeNodeSupport.getRoot((XmlTreeNode)item);
            //look for an element with the ID
            NodeSequence result=new NodeSequence();
            //hold found elements
            Map<String,XmlTreeNode> cache=null; //cache each found id node
            // size holds the last index, so the loop runs from 0 through size inclusive; for
            // example, three items give size 2 and indices 0, 1 and 2.
            for (int i=0,size=initValue.size() - 1;i <= size;i++) {
                String values=CoerceToString.evaluate(initValue.getItem(i), exprcontext,
                        exprcontext.getLoadConfig());
                // StringTokenizer's default delimiters are space, tab, newline, carriage return
                // and form feed, so a string of only whitespace yields no tokens.
                StringTokenizer tokens=new StringTokenizer(values); //find each NMTOKEN
                // hasMore is updated right after each token is taken, so inside the body it tells
                // whether this token is the last one in the current string.
                for (boolean hasMore=tokens.hasMoreTokens();hasMore;) {
                    String val=tokens.nextToken();
                    hasMore=tokens.hasMoreTokens();
                    // The map stays null until a found ID needs to be remembered. An ID that was
                    // already found is skipped here, so its element is not added twice.
                    if (cache!=null) {
                        boolean hit=cache.containsKey(val);
                        if (hit) {
                            continue;
                        }
                    }
                    // IDs that are not found are never stored, so a repeated missing ID is looked
                    // up again each time it appears.
                    XmlTreeNode found=XmlTreeNodeSupport.getElementByID(val, node);
                    if (found != null) {
                        result.add(found);
                        // The last token of the last item cannot recur later, so its element is
                        // added without storing it in the map.
                        if (!hasMore && i >= size) { //we don't need to cache the last one
                            continue;
                        }
                        if (cache == null) {
                            cache=new HashMap<>();
                        }
                        cache.put(val, found);
                    }
                }
            }
            return result;
        }
        return NodeSequence.EMPTY;
    }
}
