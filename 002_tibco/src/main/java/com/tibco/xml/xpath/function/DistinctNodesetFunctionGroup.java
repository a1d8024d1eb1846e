/*
 * Resolves function calls for the two local names "distinct" and "nodeset" into expression
 * objects, using one shared instance that holds no state. getFunctionCallExpr builds the
 * expression from that name's factory, and isFunctionAvailable answers true for exactly those two
 * names, so a name added to one method must be added to the other.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class DistinctNodesetFunctionGroup implements FunctionGroup {
    private static final FunctionGroup INSTANCE = new DistinctNodesetFunctionGroup();

    public static FunctionGroup getInstance() {
        return INSTANCE;
    }

    private DistinctNodesetFunctionGroup() {
        // singleton
    }

    public Expr getFunctionCallExpr(ExpandedName f_expandedName, Expr[] f_exprArgs) {

        String f_fnName = f_expandedName.getLocalName();
        if ("distinct".equals(f_fnName)) {
            return DistinctByStringValue.createConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        if ("nodeset".equals(f_fnName)) {
            return NodeChildren.getConstructor().newInstance(f_expandedName, f_exprArgs);
        }
        // Null means the name is unknown here; the namespace and the argument count are never
        // checked.
        return null;
    }

    public boolean isFunctionAvailable(ExpandedName f_expandedName, int nArgs) {
        String f_fnName = f_expandedName.getLocalName();
        if ("distinct".equals(f_fnName)) {
            return true;
        }
        if ("nodeset".equals(f_fnName)) {
            return true;
        }
        return false;
    }
}
