/*
 * Types and prints every expression kind that has no class of its own, by switching on the kind
 * code. evalType types children in the order each kind needs: in turn for sequences, condition
 * then branches for if, each operand checked as numeric for arithmetic, and predicates against a
 * single-item input for filters; literals and tests need no children. toExactString rebuilds the
 * source from value, representation and the children's text. Codes not handled report an
 * unexpected token.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.TypeChecker2;
import com.tibco.xml.xmodel.xpath.type.XOccurrence;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

/**
 * The expression kinds that need no class of their own: syntax errors, sequences, if, negation,
 * and/or, arithmetic, union, filters, the context item, kind tests and literals.
 */
class OperatorExpr extends Expr {

    OperatorExpr(int code, Expr[] children, String value, String whitespace, String representation) {
        super(code, children, value, whitespace, representation);
    }

    public XType evalType(ExprContext context, EvalTypeInfo info) {
        switch (code) {
            case ERROR:
                // Adds no message of its own; the marker only tells enclosing expressions to stop.
                return SimpleXTypes.PREVIOUS_ERROR;
            case SEQUENCE: {
                XType result = children[0].evalType(context, info);
                for (int i = 1; i < children.length; i++) {
                    // Folds from the left: a, b, c becomes sequence(sequence(a, b), c).
                    result = XTypeFactory.createSequence(result, children[i].evalType(context, info));
                }
                return result;
            }
            case IF:
                // The condition's type is ignored and only its errors are kept; the result is a
                // choice of the two branch types.
                children[0].evalType(context, info);
                return XTypeFactory.createChoice(children[1].evalType(context, info), children[2].evalType(context, info));
            case NEGATE:
            case ARITHMETIC: {
                XType result = null;
                int widest = 0;
                for (Expr child : children) {
                    XType t = child.evalType(context, info);
                    // Every operand must convert to a number; a failed check records an error, but
                    // typing goes on.
                    info.addError(TypeChecker2.checkValueTypeConversion(t, SimpleXTypes.NUMERIC, child.getTextRange(), context.getVersion()));
                    // Keeps the last operand's type, which NEGATE, having one operand, returns.
                    result = t;
                    // Tracks the widest operand in the order integer, decimal, float, double:
                    // integer + float gives rank 2.
                    widest = Math.max(widest, numericRank(t.typedValue()));
                }
                if (code == NEGATE) {
                    // Negation keeps its operand's atomic type, e.g. -1 stays integer.
                    return result.typedValue();
                }
                // XPath 1.0 has only number; 2.0 keeps the wider operand type, idiv gives an
                // integer and div of integers a decimal.
                if (context.getVersion() == XsltVersion.v1_0) {
                    return SimpleXTypes.DOUBLE;
                }
                // E.g. in 2.0, div of two integers: widest 0, max(0, 1) = 1 gives DECIMAL; integer
                // * double gives rank 3, DOUBLE; idiv always gives INTEGER.
                return "idiv".equals(value) ? SimpleXTypes.INTEGER : WIDENING[Math.max(widest, "div".equals(value) ? 1 : 0)];
            }
            case LOGICAL:
                for (Expr child : children) {
                    child.evalType(context, info);
                }
                // and/or always give boolean; the operands are typed only for their errors.
                return SimpleXTypes.BOOLEAN;
            case UNION: {
                XType[] types = new XType[children.length];
                for (int i = 0; i < children.length; i++) {
                    types[i] = children[i].evalType(context, info);
                }
                // Any number of items, each of any operand's type; e.g. a | @b is a repeating
                // choice of a and @b.
                return XTypeFactory.createRepeats(XTypeFactory.createChoice(types), XOccurrence.REPEATING);
            }
            case FILTER: {
                XType base = children[0].evalType(context, info);
                // Predicates are typed against one item of the base, so "." inside a predicate is
                // a single item.
                ExprContext itemContext = context.createWithInput(XTypeSupport.stripRepeatsAndParens(base));
                for (int i = 1; i < children.length; i++) {
                    children[i].evalType(itemContext, info);
                }
                // The item type repeated, since predicates may keep any number of items.
                return XTypeFactory.createRepeats(XTypeSupport.stripRepeatsAndParens(base), XOccurrence.REPEATING);
            }
            case CONTEXT_ITEM:
                // "." is the current input type unchanged.
                return context.getInput();
            case KIND_TEST:
                // Every kind test types as any node, whatever its value.
                return SimpleXTypes.ANY_NODE;
            case STRING_LITERAL:
                return SimpleXTypes.STRING;
            case NUMBER_LITERAL:
                // An exponent makes it double, otherwise a point makes it decimal, otherwise
                // integer: 1e3 is double, 1.5 decimal, 15 integer.
                if (value.indexOf('e') >= 0 || value.indexOf('E') >= 0) {
                    return SimpleXTypes.DOUBLE;
                }
                return value.indexOf('.') >= 0 ? SimpleXTypes.DECIMAL : SimpleXTypes.INTEGER;
            default:
                info.addError(new ErrorMessage(Messages.XPUnexpectedToken_message, getTextRange()));
                return SimpleXTypes.PREVIOUS_ERROR;
        }
    }

    /**
     * Ordered narrowest to widest; numericRank returns an index into it, and the widest index
     * found wins.
     */
    private static final XType[] WIDENING = { SimpleXTypes.INTEGER, SimpleXTypes.DECIMAL, SimpleXTypes.FLOAT, SimpleXTypes.DOUBLE };

    /** The index in WIDENING of the numeric type that the atomic type is or derives from; untyped counts as double. */
    private static int numericRank(XType type) {
        // Checked in order, so an integer, which derives from decimal, ranks 0, not 1. The loop
        // stops before the last entry, so any type that is none of the first three, untyped
        // included, gets rank 3.
        for (int i = 0; i < WIDENING.length - 1; i++) {
            if (XTypeSupport.isEqualOrDerivedAtomic(type, WIDENING[i])) {
                return i;
            }
        }
        return WIDENING.length - 1;
    }

    public String toExactString() {
        switch (code) {
            case ERROR:
            case CONTEXT_ITEM:
            case KIND_TEST:
            case STRING_LITERAL:
            case NUMBER_LITERAL:
                // Leaf kinds print their value as written, plus whitespace.
                return value + whitespace;
            case IF:
                // Keywords are rebuilt with single spaces; only the inner expressions keep their
                // own whitespace.
                return "if (" + children[0].toExactString() + ") then " + children[1].toExactString()
                    + " else " + children[2].toExactString() + whitespace;
            case NEGATE:
                // The operator text in representation is printed before the single operand.
                return representation + children[0].toExactString() + whitespace;
            case FILTER: {
                StringBuilder sb = new StringBuilder(children[0].toExactString());
                for (int i = 1; i < children.length; i++) {
                    // Each predicate is printed in brackets after the base; e.g. base a with
                    // predicates 1 and @b gives a[1][@b].
                    sb.append('[').append(children[i].toExactString()).append(']');
                }
                return sb.append(whitespace).toString();
            }
            default:
                // The remaining kinds, such as sequences, and/or, arithmetic and unions, join
                // their children with the operator text.
                return childrenText(representation) + whitespace;
        }
    }
}
