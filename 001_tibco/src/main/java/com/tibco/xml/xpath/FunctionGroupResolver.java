/*
 * Adapts a function group to the XQuery function resolver interface. It checks only whether the
 * group offers a name at a given arity, and describes any such function loosely as taking and
 * returning any items, with a fixed argument count. Type checking against these descriptions
 * therefore accepts any arguments and assumes any result.
 */
package com.tibco.xml.xpath;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Resolves functions against the functions available in a function group. A name and arity the
 * group offers gives a function of exactly that arity, taking and returning any items; any other
 * gives null.
 */
public class FunctionGroupResolver implements FunctionResolver {

    private final FunctionGroup functionGroup;

    public FunctionGroupResolver(FunctionGroup functionGroup) {
        this.functionGroup = functionGroup;
    }

    public XQueryFunction getFunction(ExpandedName name, int arity) {
        // Example: if the group offers f with two arguments, getFunction(f, 2) gives a
        // two-argument function, and getFunction(f, 3) gives null unless the group also offers
        // arity 3.
        if (functionGroup.isFunctionAvailable(name, arity)) {
            // A new object is created on each call. It keeps only the arity, not the name or the
            // group.
            return new FixedArity(arity);
        }
        return null;
    }

    private static final class FixedArity implements XQueryFunction {
        private final int arity;

        FixedArity(int arity) {
            this.arity = arity;
        }

        public int getMinArgs() {
            // The minimum equals the count, so no argument is optional.
            return arity;
        }

        public int getArgCount() {
            return arity;
        }

        public SmSequenceType getArgType(int index, int argCount) {
            // Every argument accepts any sequence of items, whatever its index or the total count.
            return SMDT.REPEATING_ITEM;
        }

        /** The group does not say, so the function may read the focus. */
        public boolean isFocusDependent() {
            return true;
        }

        public boolean isVariadic() {
            return false;
        }

        public boolean acceptsArgCount(int argCount) {
            return argCount == arity;
        }

        public SmSequenceType resolveReturnType(SmSequenceType[] argTypes, ExprContext2 context, ExprEnvironment env,
                Expr function, Expr[] args) {
            // The return type ignores the argument types and the context, and is always any
            // sequence of items.
            return SMDT.REPEATING_ITEM;
        }
    }
}
