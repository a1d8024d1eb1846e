/*
 * Resolves three more type-constructor names, dayTimeDuration, yearMonthDuration and
 * untypedAtomic, to expressions built by their factories. It uses the same shared-instance pattern
 * and two-method contract as the schema datatypes group: isFunctionAvailable says whether a local
 * name is known, and getFunctionCallExpr builds the expression or returns null. Neither the
 * namespace nor the arity is examined.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class XPathDatatypesFunctionGroup
    implements
        FunctionGroup
{
    private final static FunctionGroup
        instance = new XPathDatatypesFunctionGroup();
    public static FunctionGroup getInstance() {
        return instance;
    }

    public Expr getFunctionCallExpr(ExpandedName name, Expr[] args)
    {
        String local = name.getLocalName();
        
        if ("dayTimeDuration".equals(local)) {
            return XsDayTimeDurationConstructorFunction.constructor().
                newInstance(name, args);
        }
        
        if ("yearMonthDuration".equals(local)) {
            return XsYearMonthDurationConstructorFunction.constructor().
                newInstance(name, args);
        }
              
        if ("untypedAtomic".equals(local)) {
            return XdtUntypedAtomicConstructorFunction.constructor().
                newInstance(name, args);
        }
        
          return null;
    }

    /**
     * Arity is ignored, and the names tested must stay the same three as in getFunctionCallExpr,
     * or a name reported available could then resolve to null.
     */
    public boolean isFunctionAvailable(ExpandedName name, int arity)
    {
        String local = name.getLocalName();
        if ("dayTimeDuration".equals(local)) {
            return true;
        }
        
        if ("yearMonthDuration".equals(local)) {
            return true;
        }
                
        if ("untypedAtomic".equals(local)) {
            return true;
        }
        
        return false;
    }
                
    private XPathDatatypesFunctionGroup()
    {
    }

}
