package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Function resolver that delegates to a stack of function groups when
 * looking up functions and creating function call expressions.  Lookup starts
 * at the top of the stack, and continues toward the bottom until the item is
 * found or the bottom of the stack is reached.
 *
 */
class FunctionGroupStack implements FunctionGroup {

    /**
     * The head of the list is the top of the stack. push and pop work at the front, so iteration
     * runs from the top down.
     */
    private final LinkedList functionGroups = new LinkedList();

    /**
     * @see com.tibco.xml.xquery.FunctionGroup#isFunctionAvailable(ExpandedName, int)
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        for (Iterator iter = functionGroups.iterator(); iter.hasNext();) {
            FunctionGroup fg = (FunctionGroup) iter.next();
            // An empty stack reports every function as unavailable.
            if (fg.isFunctionAvailable(name, arity))
                return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.xquery.FunctionGroup#getFunctionCallExpr(ExpandedName, Expr[])
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        FunctionGroup fg;
        for (Iterator iter = functionGroups.iterator(); iter.hasNext();) {
            fg = (FunctionGroup) iter.next();
            // The topmost group that has this name and arity wins, so a pushed group hides lower
            // groups with the same signature.
            if (fg.isFunctionAvailable(name, args.length))
                return fg.getFunctionCallExpr(name, args);
        }
        // Reached when no group matches, which includes an empty stack.
        throw new IllegalArgumentException("function with name " + name
            + " does not exist in the function stack");
    }

    /**
     * Push a function group onto the stack.
     * @param fp
     */
    public void push(FunctionGroup fp) {
        functionGroups.addFirst(fp);
    }

    /**
     * Pop a function group off of the stack.
     * @return the popped function group.
     */
    public FunctionGroup pop() {
        // Popping an empty stack throws NoSuchElementException from LinkedList.
        return (FunctionGroup) functionGroups.removeFirst();
    }

}
