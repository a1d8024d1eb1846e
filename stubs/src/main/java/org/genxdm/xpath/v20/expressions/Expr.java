// Stand-in for org.genxdm.xpath.v20.expressions.Expr (not served): an expression
// that yields a sequence; the string, number and boolean forms follow XPath's rules for the first item
// (string value, number() and the effective boolean value).
package org.genxdm.xpath.v20.expressions;

import java.util.Iterator;

import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.typed.variant.Item;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xs.types.NativeType;

public interface Expr {

    <N, A> ItemIterable<N, A> evaluate(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException;

    /** The string value of the first item; "" for the empty sequence. */
    default <N, A> String stringValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        Item<N, A> item = first(evaluate(focus, dynamicContext, typedContext));
        return (item == null) ? "" : string(item, typedContext);
    }

    /** The first item as a number: NaN for the empty sequence or a form that is not numeric. */
    default <N, A> Double doubleValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        Item<N, A> item = first(evaluate(focus, dynamicContext, typedContext));
        if (item == null) {
            return Double.NaN;
        }
        String s = string(item, typedContext).trim();
        if (item.isAtom() && typedContext.getAtomBridge().getNativeType(item.getAtom()) == NativeType.BOOLEAN) {
            return "true".equals(s) ? 1.0 : 0.0;
        }
        if (s.equals("INF") || s.equals("-INF")) {
            return s.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
        }
        try {
            return Double.valueOf(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The effective boolean value of the first item. */
    default <N, A> Boolean booleanValue(Focus<N, A> focus, DynamicContext<N, A> dynamicContext,
            TypedContext<N, A> typedContext) throws ExprException {
        Item<N, A> item = first(evaluate(focus, dynamicContext, typedContext));
        if (item == null || !item.isAtom()) {
            return item != null;
        }
        NativeType type = typedContext.getAtomBridge().getNativeType(item.getAtom());
        if (type == NativeType.BOOLEAN) {
            return "true".equals(string(item, typedContext));
        }
        if (type != null && (type.isA(NativeType.DECIMAL) || type == NativeType.DOUBLE || type == NativeType.FLOAT)) {
            double d = doubleValue(focus, dynamicContext, typedContext);
            return d != 0 && !Double.isNaN(d);
        }
        return !string(item, typedContext).isEmpty();
    }

    private static <N, A> Item<N, A> first(ItemIterable<N, A> items) {
        Iterator<Item<N, A>> it = (items == null) ? null : items.iterator();
        return (it != null && it.hasNext()) ? it.next() : null;
    }

    private static <N, A> String string(Item<N, A> item, TypedContext<N, A> typedContext) {
        AtomBridge<A> bridge = typedContext.getAtomBridge();
        return item.isAtom() ? bridge.getC14NForm(item.getAtom())
                : typedContext.getProcessingContext().getModel().getStringValue(item.getNode());
    }
}
