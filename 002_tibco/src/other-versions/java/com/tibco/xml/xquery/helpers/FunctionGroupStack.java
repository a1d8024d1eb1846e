/*
 * Combines function groups into one FunctionGroup that is searched newest first. push adds to the
 * front of the list and pop removes from the front, so lookups start at the most recently pushed
 * group. The first group reporting the name and arity as available supplies the call expression,
 * which lets a later group shadow an earlier one with the same function.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Maintains a stack of function groups and allows lookup of functions by their
 * expanded name. The function group that was added last will be searched first.
 */
class FunctionGroupStack implements FunctionGroup {
    private final LinkedList groups;

    public FunctionGroupStack() {
        groups = new LinkedList();
    }

    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        for (Iterator itr = groups.iterator(); itr.hasNext();) {
            FunctionGroup fg = (FunctionGroup) itr.next();
            if (fg.isFunctionAvailable(name, arity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The arity is taken from args.length. If no group matches, an IllegalArgumentException is
     * thrown.
     */
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
        for (Iterator itr = groups.iterator(); itr.hasNext();) {
            FunctionGroup fg = (FunctionGroup) itr.next();
            if (fg.isFunctionAvailable(name, args.length)) {
                return fg.getFunctionCallExpr(name, args);
            }
        }
        final String msg = "function with name " + name
                + " does not exist in the function stack";
        throw new IllegalArgumentException(msg);
    }

    public void push(FunctionGroup fg) {
        groups.addFirst(fg);
    }

    /**
     * Popping an empty stack throws NoSuchElementException from LinkedList.removeFirst.
     */
    public FunctionGroup pop() {
        return (FunctionGroup) groups.removeFirst();
    }
}
