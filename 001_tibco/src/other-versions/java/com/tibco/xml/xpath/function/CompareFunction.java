package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.text.Collator;

/**
 * The compare function compares two strings. With two arguments, or with a third argument naming
 * any collation other than the codepoint collation, the default collator is used; the codepoint
 * collation compares the strings by code point. If either string argument is the empty sequence,
 * the result is the empty sequence. Otherwise, the result is an integer value that represents
 * whether the values should be ordered as less than, equal to, or greater than by the value
 * -1, 0 or 1, respectively.
 */
final class CompareFunction extends AbstractFunction
{
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new CompareFunction(functionName, args);
            }
        };
    }

    private CompareFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(ExprFocus, ExprContext)
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // The two-argument form compares only the first atom of each argument.
        if (m_args.length == 2) {
            XmlTypedValue arg;
            try {
                arg = m_args[0].typedValue(focus, context);
            } catch(ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }

            // If either argument is the empty sequence, the result is the empty sequence
            if (arg.isEmpty()) return ItemSequence.EMPTY;// empty sequence
            String source = StringConversion.atomString(arg.getAtom(0), context);

            try {
                arg = m_args[1].typedValue(focus, context);
            } catch(ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }

            // If either argument is the empty sequence, the result is the empty sequence
            if (arg.isEmpty()) return ItemSequence.EMPTY;// empty sequence
            String target = StringConversion.atomString(arg.getAtom(0), context);
            // use the default collation
            Collator defaultCollator = Collator.getInstance();
            return toXsInt(collate(source, target, defaultCollator));
        } else if (m_args.length == 3) {
            // The three-argument form takes the string value of the whole sequence, not just its
            // first atom.
            XmlSequence arg;
            try {
                arg = m_args[0].execute(focus, context);
            } catch(ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }

            // If either argument is the empty sequence, the result is the empty sequence
            if (arg.isEmpty()) return ItemSequence.EMPTY;// empty sequence
            String source = StringConversion.toStringValue(arg, context, context.getLoadConfig());

            try {
                arg = m_args[1].execute(focus, context);
            } catch(ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            // If either argument is the empty sequence, the result is the empty sequence
            if (arg.isEmpty()) return ItemSequence.EMPTY;// empty sequence
            String target = StringConversion.toStringValue(arg, context, context.getLoadConfig());

            try {
                arg = m_args[2].execute(focus, context);
            } catch(ExprException e) {
                throw new DynamicArgumentError(2, m_name, e);
            }
            String collationName = StringConversion.toStringValue(arg, context, context.getLoadConfig());
            // The name must match this URI exactly. Any other collation name, known or not, falls
            // back to the default collator.
            if ("http://www.w3.org/2003/11/xpath-functions/collation/codepoint".equals(collationName)) {
                // for the codepoint collation, we can use String.compareTo(String)
                return toXsInt(source.compareTo(target));
            } else {
                // use the default collation
                return toXsInt(evaluate(source, target));
            }
        }
        // Reached only for argument counts other than 2 or 3.
        throw new FunctionCallException("compare() requires two or three arguments.");
    }

    /**
     * Both strings must be non-null. In this class both come from non-empty arguments.
     */
    private static int collate(String source, String target, Collator defaultCollator) {
        if (source == null) throw new IllegalArgumentException("source is null");
        if (target == null) throw new IllegalArgumentException("target is null");
        return defaultCollator.compare(source, target);
    }

    /**
     * Creates a new default-locale collator on every call.
     */
    public static int evaluate(String source, String target) {
        return collate(source, target, Collator.getInstance());
    }

    private static XsInt toXsInt(int i) {
        // Maps any comparator result to one of the shared constants -1, 0 or 1.
        if( i > 0) return XsInt.ONE;
        else if (i < 0) return XsInt.MINUS_ONE;
        else return XsInt.ZERO;
    }
}
