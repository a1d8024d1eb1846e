/*
 * Wraps the nested Functions in a CustomXPathFunctionGroup bound to prefix t and evaluates
 * expressions over a small DOM through the genxdm toolkit. Tests cover each Java type family,
 * argument conversion and optional defaults, hidden parameters the runtime fills in, resolution
 * and arity failures, and the messages of the function exceptions.
 */
package com.tibco.xml.cxf.runtime.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionGroup;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;
import com.tibco.xml.cxf.runtime.exceptions.FunctionException;
import com.tibco.xml.cxf.runtime.exceptions.FunctionNotFoundException;
import com.tibco.xml.cxf.runtime.exceptions.NonOptionalFunctionParameterException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.genxdm.processor.xpath.v20.XPath2Toolkit;
import org.genxdm.processor.xpath.v20.shared.DefaultFocus;
import org.genxdm.standin.DomTypedContext;
import org.genxdm.typed.TypedContext;
import org.genxdm.typed.variant.Item;
import org.genxdm.xpath.v20.err.ExprException;
import org.genxdm.xpath.v20.expressions.Expr;
import org.genxdm.xpath.v20.expressions.StaticContextArgs;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class CustomXPathFunctionGroupTest {
    private static final String NS = "urn:test";

    @XPathFunctionGroup(prefix = "t", namespace = NS, category = "Test", helpText = "Test functions")
    public static class Functions {
        @XPathFunction(helpText = "", parameters = @XPathFunctionParameter(name = "s"))
        public String upper(String s) {
            return s.toUpperCase();
        }

        @XPathFunction(helpText = "", parameters = @XPathFunctionParameter(name = "b"))
        public boolean not(boolean b) {
            return !b;
        }

        @XPathFunction(helpText = "", parameters = { @XPathFunctionParameter(name = "a"),
                @XPathFunctionParameter(name = "b", optional = true, optionalValue = "10") })
        public int add(int a, int b) {
            return a + b;
        }

        /**
         * The XPath name is the display name times-billion, not the Java name.
         */
        @XPathFunction(displayName = "times-billion", helpText = "", parameters = @XPathFunctionParameter(name = "l"))
        public long timesBillion(long l) {
            // For example, 3 gives 3000000000, which is beyond int range, so the test shows a long
            // result is kept whole.
            return l * 1000000000L;
        }

        @XPathFunction(helpText = "", parameters = @XPathFunctionParameter(name = "d"))
        public double half(double d) {
            return d / 2;
        }

        @XPathFunction(helpText = "", parameters = @XPathFunctionParameter(name = "b"))
        public byte inc(byte b) {
            // 126 + 1 = 127 is the largest byte value, so the result still fits.
            return (byte) (b + 1);
        }

        /**
         * Receives the node-set as an Iterable and returns its last node, or null when it is
         * empty.
         */
        @XPathFunction(helpText = "", returnType = "node", parameters = @XPathFunctionParameter(name = "nodes", type = "node-set"))
        public Object last(Iterable<Node> nodes) {
            Node last = null;
            for (Node n : nodes) {
                last = n;
            }
            return last;
        }

        /**
         * A List of nodes returned as a node-set becomes a sequence of items.
         */
        @XPathFunction(helpText = "", returnType = "node-set", parameters = @XPathFunctionParameter(name = "node", type = "node"))
        public Object children(Node node) {
            List<Node> result = new ArrayList<Node>();
            for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
                result.add(c);
            }
            return result;
        }

        @XPathFunction(helpText = "", returnType = "item", parameters = @XPathFunctionParameter(name = "item", type = "item"))
        public Object same(Object item) {
            return item;
        }

        @XPathFunction(helpText = "", returnType = "item-set", parameters = @XPathFunctionParameter(name = "items", type = "item-set"))
        public Object all(Object items) {
            return items;
        }

        /**
         * Reports the class the dateTime conversion produced, so a test can see whether the string
         * was converted.
         */
        @XPathFunction(displayName = "type-of", helpText = "", parameters = @XPathFunctionParameter(name = "value", type = "dateTime"))
        public String typeOf(Object value) {
            return value.getClass().getSimpleName();
        }

        /**
         * Returns -1 unless the runtime passed a TypedContext in the hidden slot; the '42' test
         * shows that it does.
         */
        @XPathFunction(helpText = "", parameters = { @XPathFunctionParameter(name = "n"),
                @XPathFunctionParameter(name = "typedContext", type = "TypedContext", optional = true, hidden = true) })
        public int parse(String n, Object typedContext) {
            return (typedContext instanceof TypedContext) ? Integer.parseInt(n) : -1;
        }

        @XPathFunction(displayName = "parse-required", helpText = "", parameters = { @XPathFunctionParameter(name = "n"),
                @XPathFunctionParameter(name = "typedContext", type = "TypedContext", hidden = true) })
        public int parseRequired(String n, Object typedContext) {
            return parse(n, typedContext);
        }
    }

    /**
     * Each test instance gets its own context, toolkit, group and document.
     */
    private final DomTypedContext context = new DomTypedContext();
    private final XPath2Toolkit toolkit = new XPath2Toolkit();
    private final CustomXPathFunctionGroup group = new CustomXPathFunctionGroup(NS, new Functions());
    private Document doc;

    /**
     * The document is reparsed before every test; the source has no whitespace text nodes, so
     * order has exactly two children.
     */
    @Before
    public void parse() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                "<order><item n='1'>a</item><item n='2'>b</item></order>".getBytes("UTF-8")));
    }

    /**
     * Compiling runs here, so unknown names and wrong arities fail in prepare with an
     * ExprException, before evaluation.
     */
    private Expr prepare(String xpath) {
        StaticContextArgs args = toolkit.newStaticContextArgs();
        args.declareNamespace("t", NS);
        args.addFunctionGroup(group);
        return toolkit.prepare(xpath, null, args, context).getExpr();
    }

    /**
     * Evaluates with the document node as the focus and collects every resulting item.
     */
    private List<Item<Node, Object>> eval(String xpath) {
        List<Item<Node, Object>> items = new ArrayList<Item<Node, Object>>();
        for (Item<Node, Object> item : prepare(xpath).evaluate(new DefaultFocus<Node, Object>(new Item.NodeItem<Node, Object>(doc)),
                toolkit.newDynamicContextArgs(context), context)) {
            items.add(item);
        }
        return items;
    }

    private String str(String xpath) {
        return prepare(xpath).stringValue(new DefaultFocus<Node, Object>(new Item.NodeItem<Node, Object>(doc)),
                toolkit.newDynamicContextArgs(context), context);
    }

    @Test
    public void annotatedGroupEvaluatesEachTypeFamily() {
        assertEquals("ABC", str("t:upper('abc')"));
        assertEquals(Boolean.FALSE, eval("t:not(true())").get(0).getAtom());
        assertEquals("5", str("t:add(2, 3)"));
        assertEquals(3000000000L, eval("t:times-billion(3)").get(0).getAtom());
        // An integer argument to a double parameter gives 5 / 2 = 2.5.
        assertEquals(2.5, eval("t:half(5)").get(0).getAtom());
        assertEquals((byte) 127, eval("t:inc(126)").get(0).getAtom());
        assertEquals("b", str("t:last(/order/item)"));
        assertEquals(2, eval("t:children(/order)").size());
        // An attribute node passes through the item parameter unchanged.
        assertEquals("n", eval("t:same(/order/item/@n)").get(0).getNode().getNodeName());
        // The path is relative to the document node focus, and the items keep document order.
        List<Item<Node, Object>> items = eval("t:all(order/item)");
        assertEquals("a", items.get(0).getNode().getTextContent());
        assertEquals("b", items.get(1).getNode().getTextContent());
    }

    @Test
    public void argumentsAreConvertedToTheParameterTypes() {
        // 2.7 becomes 2 for the int parameter, so 2 + 3 = 5. Omitting b uses its default "10",
        // giving 2 + 10 = 12.
        assertEquals("5", str("t:add(2.7, 3)"));
        assertEquals("12", str("t:add(2)"));
        // A node-set given to a String parameter passes the first node's string value, "a".
        assertEquals("A", str("t:upper(/order/item)"));
        assertEquals("42", str("t:parse('42')"));
        // A string in dateTime form arrives as a GregorianCalendar.
        assertTrue(str("t:type-of('2002-12-16T16:20:10')").contains("GregorianCalendar"));
        // a string that is no dateTime is handed on unconverted
        assertEquals("String", str("t:type-of('soon')"));
        // An empty sequence in gives an empty result.
        assertTrue(eval("t:same(())").isEmpty());
    }

    @Test
    public void unknownFunctionIsNotFound() {
        // Lookup fails with null both for an unknown local name and for a known name in another
        // namespace.
        assertNull(group.resolveFunctionImpl(new QName(NS, "nope"), new Expr[0]));
        assertNull(group.resolveFunctionImpl(new QName("urn:other", "upper"), new Expr[0]));
        try {
            prepare("t:nope()");
            fail();
        } catch (ExprException e) {
            // The compile error names the call as it was written, with its prefix.
            assertTrue(e.getMessage().contains("t:nope"));
        }
        // A function object built by hand for a name Functions lacks. Both evaluating it and
        // resolving it report the name in {namespace}local form.
        CustomXPathStringTypeFunction function = new CustomXPathStringTypeFunction(new QName(NS, "nope"), new Expr[0]);
        function.setFunctionGroup(new Functions());
        function.setFunctionName("nope");
        function.setParamTypes(new Class[0]);
        try {
            function.stringValue(null, null, context);
            fail();
        } catch (FunctionNotFoundException e) {
            assertEquals("Function {urn:test}nope not found", e.getLocalizedMessage());
        }
        try {
            function.resolveFunc();
            fail();
        } catch (FunctionNotFoundException e) {
            assertEquals("Function {urn:test}nope not found", e.getLocalizedMessage());
        }
    }

    @Test
    public void callOutsideTheArityRangeIsAnUnknownFunction() {
        // above the maximum, below the minimum, and a hidden parameter that no call may give
        String[][] calls = { { "t:add(2, 3, 4)", "t:add#3" }, { "t:upper()", "t:upper#0" }, { "t:parse('1', '2')", "t:parse#2" } };
        for (String[] call : calls) {
            try {
                prepare(call[0]);
                fail(call[0]);
            } catch (ExprException e) {
                assertEquals("XPST0017: Unknown function " + call[1], e.getMessage());
            }
        }
    }

    @Test
    public void hiddenParameterNotMarkedOptionalIsFilledByTheRuntime() {
        // A hidden parameter not marked optional is still filled by the runtime rather than
        // reported as missing.
        assertEquals("42", str("t:parse-required('42')"));
    }

    @Test
    public void missingNonOptionalParameterIsReported() {
        try {
            // Resolving with zero arguments skips prepare's arity check, so the missing required
            // parameter is only reported at evaluation.
            group.resolveFunctionImpl(new QName(NS, "upper"), new Expr[0]).stringValue(null, null, context);
            fail();
        } catch (NonOptionalFunctionParameterException e) {
            assertEquals("Function {urn:test}upper: the parameter 's' is not optional and was not given", e.getLocalizedMessage());
        }
    }

    @Test
    public void failureInTheFunctionBodyCarriesItsCause() {
        try {
            str("t:parse('x')");
            fail();
        } catch (FunctionException e) {
            // The body's parse error message is carried into the function's failure message.
            assertEquals("Function {urn:test}parse failed: For input string: \"x\"", e.getLocalizedMessage());
        }
    }
}
