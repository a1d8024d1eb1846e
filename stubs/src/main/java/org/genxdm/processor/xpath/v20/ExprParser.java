// Part of the stand-in for the org.genxdm library (not served): the small XPath subset that XPath2Toolkit
// prepares - string and numeric literals, unary minus, (), parentheses, "." and "..", function calls
// (prefixed names through the function groups of the static context; true() and false() built in), and
// paths of child, attribute, text() and node() steps from the focus or from "/".
package org.genxdm.processor.xpath.v20;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.namespace.QName;

import org.genxdm.Model;
import org.genxdm.NodeKind;
import org.genxdm.exceptions.AtomCastException;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.types.AtomBridge;
import org.genxdm.typed.variant.Item;
import org.genxdm.typed.variant.ItemIterable;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.DynamicContext;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.Focus;
import org.genxdm.xpath.v20.expressions.StaticContextArgs;
import org.genxdm.xs.types.NativeType;

final class ExprParser {
    private static final String FN = "http://www.w3.org/2005/xpath-functions";
    private static final String ERR = "http://www.w3.org/2005/xqt-errors";

    private final String text;
    private final StaticContextArgs staticContext;
    private int pos;

    ExprParser(String text, StaticContextArgs staticContext) {
        this.text = text;
        this.staticContext = staticContext;
    }

    Expr parse() {
        Expr e = expr();
        if (pos < text.length()) {
            throw error("XPST0003", "Unexpected '" + text.substring(pos) + "' in " + text);
        }
        return e;
    }

    private Expr expr() {
        ws();
        if (eat('-')) {
            return new Negate(expr());
        }
        Expr e;
        if (eat('/')) {
            e = new Root();
            ws();
            if (pos < text.length() && (isNameStart(ch()) || ch() == '*' || ch() == '@' || ch() == '.')) {
                e = step(e);
            }
        } else {
            e = primary();
        }
        ws();
        while (eat('/')) {
            e = step(e);
            ws();
        }
        return e;
    }

    private Expr primary() {
        char c = ch();
        if (c == '"' || c == '\'') {
            return new Literal(string(), NativeType.STRING);
        }
        if (Character.isDigit(c) || (c == '.' && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)))) {
            int start = pos;
            while (pos < text.length() && (Character.isDigit(ch()) || ch() == '.')) pos++;
            NativeType type = (text.indexOf('.', start) >= 0 && text.indexOf('.', start) < pos) ? NativeType.DECIMAL : NativeType.INTEGER;
            if (pos < text.length() && (ch() == 'e' || ch() == 'E')) {
                pos++;
                if (ch() == '+' || ch() == '-') pos++;
                while (pos < text.length() && Character.isDigit(ch())) pos++;
                type = NativeType.DOUBLE;
            }
            return new Literal(text.substring(start, pos), type);
        }
        if (eat('(')) {
            ws();
            if (eat(')')) {
                return new Literal(null, null);
            }
            Expr e = expr();
            ws();
            expect(')');
            return e;
        }
        if (isNameStart(c)) {
            int start = pos;
            String name = qname();
            ws();
            if (pos < text.length() && ch() == '(' && !name.equals("text") && !name.equals("node")) {
                return call(name);
            }
            pos = start;
        }
        return step(new ContextItem());
    }

    private Expr call(String name) {
        expect('(');
        List<Expr> args = new ArrayList<Expr>();
        ws();
        if (!eat(')')) {
            do {
                args.add(expr());
                ws();
            } while (eat(','));
            expect(')');
        }
        int colon = name.indexOf(':');
        String prefix = (colon < 0) ? "" : name.substring(0, colon);
        String local = name.substring(colon + 1);
        String ns = (colon < 0) ? FN : namespace(prefix);
        if (ns.equals(FN) && args.isEmpty() && (local.equals("true") || local.equals("false"))) {
            return new Literal(local, NativeType.BOOLEAN);
        }
        Expr impl = staticContext.resolveFunction(new QName(ns, local, prefix), args.toArray(new Expr[0]));
        if (impl == null) {
            throw error("XPST0017", "Unknown function " + name + "#" + args.size());
        }
        return impl;
    }

    private Expr step(Expr input) {
        ws();
        if (eat('.')) {
            return eat('.') ? new Step(input, Step.PARENT, null, null) : input;
        }
        boolean attribute = eat('@');
        String name = eat('*') ? "*" : qname();
        ws();
        if (!attribute && (name.equals("text") || name.equals("node")) && eat('(')) {
            ws();
            expect(')');
            return new Step(input, name.equals("text") ? Step.TEXT : Step.NODE, null, null);
        }
        if (name.equals("*")) {
            return new Step(input, attribute ? Step.ATTRIBUTE : Step.CHILD, null, null);
        }
        int colon = name.indexOf(':');
        String ns = (colon < 0) ? "" : namespace(name.substring(0, colon));
        return new Step(input, attribute ? Step.ATTRIBUTE : Step.CHILD, ns, name.substring(colon + 1));
    }

    private String namespace(String prefix) {
        String ns = staticContext.getNamespaceForPrefix(prefix);
        if (ns == null) {
            throw error("XPST0081", "Undeclared prefix " + prefix);
        }
        return ns;
    }

    private String qname() {
        int start = pos;
        while (pos < text.length() && (isNameStart(ch()) || Character.isDigit(ch()) || ch() == '-' || ch() == '.'
                || (ch() == ':' && pos + 1 < text.length() && isNameStart(text.charAt(pos + 1))))) {
            pos++;
        }
        if (start == pos) {
            throw error("XPST0003", "Expected a name at " + pos + " in " + text);
        }
        return text.substring(start, pos);
    }

    private String string() {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (true) {
            if (pos >= text.length()) {
                throw error("XPST0003", "Unterminated string in " + text);
            }
            char c = text.charAt(pos++);
            if (c == quote) {
                if (pos < text.length() && text.charAt(pos) == quote) {
                    pos++;
                } else {
                    return sb.toString();
                }
            }
            sb.append(c);
        }
    }

    private static boolean isNameStart(char c) {
        return Character.isLetter(c) || c == '_';
    }

    private char ch() {
        return (pos < text.length()) ? text.charAt(pos) : '\0';
    }

    private void ws() {
        while (pos < text.length() && Character.isWhitespace(ch())) pos++;
    }

    private boolean eat(char c) {
        if (pos < text.length() && ch() == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) {
        if (!eat(c)) {
            throw error("XPST0003", "Expected '" + c + "' at " + pos + " in " + text);
        }
    }

    static ExprException error(String code, String message) {
        return new ExprException(new QName(ERR, code), code + ": " + message);
    }

    /** An atomic literal; a null type is the empty sequence. */
    private static final class Literal implements Expr {
        private final String lexical;
        private final NativeType type;

        Literal(String lexical, NativeType type) {
            this.lexical = lexical;
            this.type = type;
        }

        public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) {
            if (type == null) {
                return ItemIterable.empty();
            }
            try {
                return ItemIterable.ofAtoms(Collections.singletonList(tc.getAtomBridge().compile(lexical, type)));
            } catch (AtomCastException e) {
                throw error("FORG0001", e.getMessage());
            }
        }
    }

    private static final class Negate implements Expr {
        private final Expr operand;

        Negate(Expr operand) {
            this.operand = operand;
        }

        public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) {
            ItemIterable<N, A> value = operand.evaluate(f, dc, tc);
            if (!value.iterator().hasNext()) {
                return value;
            }
            AtomBridge<A> bridge = tc.getAtomBridge();
            // Only the first item is read, and an operand of nodes or of an untyped or string atom
            // raises XPTY0004 here. XPath 2.0 instead atomizes nodes, casts an untyped atom to
            // xs:double, and raises XPTY0004 when there is more than one item.
            A atom = value.isAtomIterable() ? value.atomIterable().iterator().next() : null;
            NativeType type = (atom == null) ? null : bridge.getNativeType(atom);
            if (type == null || !(type.isA(NativeType.DECIMAL) || type == NativeType.DOUBLE || type == NativeType.FLOAT)) {
                throw error("XPTY0004", "Unary minus needs a number");
            }
            String s = bridge.getC14NForm(atom);
            try {
                return ItemIterable.ofAtoms(Collections.singletonList(
                        bridge.compile(s.startsWith("-") ? s.substring(1) : "-" + s, type)));
            } catch (AtomCastException e) {
                throw error("FOAR0002", e.getMessage());
            }
        }
    }

    private static final class ContextItem implements Expr {
        public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) {
            Item<N, A> item = (f == null) ? null : f.getItem();
            if (item == null) {
                throw error("XPDY0002", "The context item is absent");
            }
            return ItemIterable.of(item);
        }
    }

    /**
     * "/" yields the topmost ancestor of the context node, whatever its kind, so in a tree under a
     * parentless element it gives that element. XPath 2.0 instead raises XPDY0050 when that root
     * is not a document node.
     */
    private static final class Root implements Expr {
        public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) {
            ItemIterable<N, A> context = new ContextItem().evaluate(f, dc, tc);
            if (!context.isNodeIterable()) {
                throw error("XPDY0050", "The context item is not a node");
            }
            Model<N> model = tc.getProcessingContext().getModel();
            N node = context.nodeIterable().iterator().next();
            for (N parent = model.getParent(node); parent != null; parent = model.getParent(node)) {
                node = parent;
            }
            return ItemIterable.ofNodes(Collections.singletonList(node));
        }
    }

    private static final class Step implements Expr {
        static final int CHILD = 0, ATTRIBUTE = 1, PARENT = 2, TEXT = 3, NODE = 4;
        private final Expr input;
        private final int axis;
        private final String namespace;
        private final String localName;

        /** A null local name matches any name. */
        Step(Expr input, int axis, String namespace, String localName) {
            this.input = input;
            this.axis = axis;
            this.namespace = namespace;
            this.localName = localName;
        }

        public <N, A> ItemIterable<N, A> evaluate(Focus<N, A> f, DynamicContext<N, A> dc, TypedContext<N, A> tc) {
            ItemIterable<N, A> in = input.evaluate(f, dc, tc);
            if (!in.isNodeIterable()) {
                throw error("XPTY0019", "A path step needs nodes");
            }
            Model<N> model = tc.getProcessingContext().getModel();
            // Results keep the order in which the input nodes and their children or attributes are
            // met, with no sorting into document order, and only the ".." step drops repeated
            // nodes. An XPath path step returns its nodes in document order without duplicates.
            List<N> out = new ArrayList<N>();
            for (N node : in.nodeIterable()) {
                if (axis == PARENT) {
                    N parent = model.getParent(node);
                    if (parent != null && !out.contains(parent)) {
                        out.add(parent);
                    }
                    continue;
                }
                for (N candidate : (axis == ATTRIBUTE) ? model.getAttributeAxis(node) : model.getChildAxis(node)) {
                    NodeKind kind = model.getNodeKind(candidate);
                    boolean named = (localName == null) || (localName.equals(model.getLocalName(candidate))
                            && namespace.equals(model.getNamespaceURI(candidate)));
                    if ((axis == NODE) || (axis == TEXT && kind == NodeKind.TEXT) || (axis == ATTRIBUTE && named)
                            || (axis == CHILD && kind == NodeKind.ELEMENT && named)) {
                        out.add(candidate);
                    }
                }
            }
            return ItemIterable.ofNodes(out);
        }
    }
}
