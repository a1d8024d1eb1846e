package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A linked list of function groups supporting multiple implementations
 * of the same function; the group at the head of the stack takes precedence.
 */
public class FunctionStack implements FunctionGroup {

    /**
     * Tests whether any group in the stack provides a function with the given
     * name and arity.
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity) {
        // Checks groups from the head down; any match is enough.
        Iterator iSource = groups.iterator();
        while (iSource.hasNext()) {
            FunctionGroup fi = (FunctionGroup) iSource.next();
            if (fi.isFunctionAvailable(name, arity)) return true;
        }
        return false;
    }
    
    public Expr getFunctionCallExpr(ExpandedName name, Expr[] parameters) {
        Iterator iSource = groups.iterator();
        while (iSource.hasNext()) {
            FunctionGroup fi = (FunctionGroup) iSource.next();
            // Only the first group from the head with this name and arity builds the call, so
            // newer groups override older ones.
            if (fi.isFunctionAvailable(name, parameters.length)) {
                return fi.getFunctionCallExpr(name, parameters);
            }
        }
        
        // Reached only when no group has the name with this arity.
        throw new IllegalArgumentException("function with name "+name+" does not exist in the function stack");        
    }

    /**
     * Add a new function group at the head of the stack so that it has higher 
     * precedence than functions lower in the stack.  
     */
    public void addGroup(FunctionGroup newFunctions) {
        // The newest group takes precedence until removeGroup takes it off again.
        groups.addFirst(newFunctions);
    }
    
    /**
     * Remove the function group at the head of the stack that has the highest
     * precedence when used.
     * 
     * @return the FunctionGroup that was at the head of the stack
     */
    public FunctionGroup removeGroup() {
        // Throws NoSuchElementException when the stack is empty.
        return (FunctionGroup) groups.removeFirst();
    }
 
    private final LinkedList groups = new LinkedList();

}
