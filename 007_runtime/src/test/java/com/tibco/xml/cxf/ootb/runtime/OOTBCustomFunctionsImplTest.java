/*
 * Evaluates XPath 2.0 through the genxdm toolkit over DOM, with OOTBCustomFunctionsImpl registered
 * as a function group under the tib prefix. It checks the annotated examples of
 * OOTBCustomFunctions, the conversion of every optional default, and chosen edge cases of the
 * node, base64, date-time and rounding functions.
 */
package com.tibco.xml.cxf.ootb.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.tibco.xml.cxf.common.annotations.XPathFunction;
import com.tibco.xml.cxf.common.annotations.XPathFunctionExample;
import com.tibco.xml.cxf.common.annotations.XPathFunctionParameter;
import com.tibco.xml.cxf.ootb.OOTBCustomFunctions;
import com.tibco.xml.cxf.runtime.exceptions.FunctionException;
import com.tibco.xml.cxf.runtime.impl.CustomXPathFunctionGroup;
import com.tibco.xml.cxf.runtime.util.CustomXPathFunctionRuntimeUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.genxdm.processor.xpath.v20.XPath2Toolkit;
import org.genxdm.processor.xpath.v20.shared.DefaultFocus;
import org.genxdm.standin.DomTypedContext;
import org.genxdm.typed.variant.Item;
import org.genxdm.xpath.v20.expressions.StaticContextArgs;
import org.junit.Test;
import org.w3c.dom.Node;

public class OOTBCustomFunctionsImplTest {
    private static final String NS = "http://www.tibco.com/bw/xslt/custom-functions";
    /** Examples whose result depends on the clock, chance or the machine's time zone. */
    private static final List<String> VARYING = Arrays.asList("timestamp", "random", "uuid", "current-dateTime-timezone",
            "parse-dateTime");

    /**
     * One context serves both preparing and evaluating each expression.
     */
    private final DomTypedContext context = new DomTypedContext();
    private final XPath2Toolkit toolkit = new XPath2Toolkit();

    /**
     * A fresh static context is built on every call, with p bound for node tests. A null focus
     * gives a focus with no context item, which suffices for expressions that read no nodes.
     */
    private String str(String xpath, Node focus) {
        StaticContextArgs args = toolkit.newStaticContextArgs();
        args.declareNamespace("tib", NS);
        args.declareNamespace("p", "urn:p");
        args.addFunctionGroup(new CustomXPathFunctionGroup(NS, new OOTBCustomFunctionsImpl()));
        return toolkit.prepare(xpath, null, args, context).getExpr().stringValue(
                new DefaultFocus<Node, Object>(focus == null ? null : new Item.NodeItem<Node, Object>(focus)),
                toolkit.newDynamicContextArgs(context), context);
    }

    /**
     * Only FunctionException counts as the expected failure; the AssertionError from fail, or any
     * other exception, propagates.
     */
    private void assertFails(String xpath) {
        try {
            str(xpath, null);
            fail(xpath);
        } catch (FunctionException e) {
            // expected
        }
    }

    @Test
    public void describedExamplesEvaluateThroughTheirBodies() {
        // The final count pins how many examples were actually compared, so a change to the skip
        // rules cannot silently drop some.
        int checked = 0;
        for (Method m : OOTBCustomFunctions.class.getDeclaredMethods()) {
            // Every declared method is assumed to carry @XPathFunction; one without it would fail
            // here with a null.
            XPathFunction f = m.getAnnotation(XPathFunction.class);
            String name = f.displayName().isEmpty() ? m.getName() : f.displayName();
            for (XPathFunctionExample example : f.examples()) {
                // Skips functions in the varying list, examples using variables that no context
                // binds, and results written in parentheses.
                if (VARYING.contains(name) || example.example().contains("$") || example.returns().startsWith("(")) {
                    continue;
                }
                // Adds "tib:" before each lower-case name followed by "(" unless it is preceded by
                // a word character, colon or hyphen, or is true( or false(. For example,
                // "trim-base64('QUJD', 1)" becomes "tib:trim-base64('QUJD', 1)", and an existing
                // "tib:f(" is left alone.
                String xpath = example.example().replaceAll("(?<![\\w:-])(?!true\\(|false\\()([a-z][\\w-]*)\\(", "tib:$1(");
                String result = str(xpath, null);
                // the hex codec writes upper case
                assertEquals(xpath, name.equals("base64-to-hex") ? example.returns().toUpperCase() : example.returns(), result);
                checked++;
            }
        }
        assertEquals(57, checked);
    }

    @Test
    public void optionalDefaultsConvertToTheirParameterTypes() {
        for (Method m : OOTBCustomFunctions.class.getDeclaredMethods()) {
            XPathFunctionParameter[] parameters = m.getAnnotation(XPathFunction.class).parameters();
            for (int i = 0; i < parameters.length; i++) {
                // Parameters are matched to Java parameters by index. For example, an untyped int
                // parameter yields "int".
                String type = parameters[i].type().isEmpty() ? m.getParameterTypes()[i].getSimpleName() : parameters[i].type();
                if (parameters[i].optional() && !parameters[i].hidden()) {
                    // Passes when no visible optional default throws on conversion; hidden
                    // parameters are skipped.
                    CustomXPathFunctionRuntimeUtils.getOptionalValue(parameters[i].optionalValue(), type);
                }
            }
        }
    }

    @Test
    public void nodeFunctionsReadStringValuesAndRenderXml() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness puts p:b and p:e in urn:p, so the p: steps in the expressions match
        // them.
        factory.setNamespaceAware(true);
        Node doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(
                "<a xmlns:p='urn:p'><p:b>1</p:b><c/><p:e>2 &amp; 3</p:e></a>".getBytes("UTF-8")));
        // The empty c element is dropped with true() and kept as an empty field with false(), and
        // the parsed &amp; reads as "&".
        assertEquals("1,2 & 3", str("tib:concat-sequence-format(a/*, ',', true())", doc));
        assertEquals("1,,2 & 3", str("tib:concat-sequence-format(a/*, ',', false())", doc));
        assertEquals("none", str("tib:if-absent(a/d, 'none')", doc));
        // The parent of c is a, whose string value joins all its text as "12 & 3".
        assertEquals("12 & 3", str("tib:evaluate-xpath('..', a/c)", doc));
        // The two flag pairs give, respectively, a bare element that carries its namespace
        // declaration, and a whole document with an XML declaration and indentation.
        assertEquals("<p:e xmlns:p=\"urn:p\">2 &amp; 3</p:e>", str("tib:render-xml(a/p:e, true(), false())", doc));
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><a xmlns:p=\"urn:p\">\n  <p:b>1</p:b>\n  <c/>\n"
                + "  <p:e>2 &amp; 3</p:e>\n</a>", str("tib:render-xml(/, false(), true())", doc));
    }

    @Test
    public void base64SlicesClampAndBadEncodingsAreRejected() {
        // Counts past the data clamp: too large returns everything, and negative returns nothing.
        assertEquals("SGVsbG8gV29ybGQh", str("tib:head-base64('SGVsbG8gV29ybGQh', 99)", null));
        assertEquals("", str("tib:head-base64('SGVsbG8gV29ybGQh', -1)", null));
        // Trimming more from both ends than the data holds, or starting a substring past its end,
        // gives an empty result.
        assertEquals("", str("tib:trim-base64('SGVsbG8=', 3, 3)", null));
        assertEquals("QkNERUZHSA==", str("tib:trim-base64('QUJDREVGR0g=', 1)", null));
        assertEquals("", str("tib:substring-base64('SGVsbG8=', 9, 2)", null));
        // Padding to a length already reached leaves the input unchanged, while a longer target
        // appends the pad bytes.
        assertEquals("SGVsbG8=", str("tib:pad-base64('SGVsbG8=', 'IQ==', 2)", null));
        assertEquals("SGVsbG8hISE=", str("tib:pad-base64('SGVsbG8=', 'IQ==', 8)", null));
        // Whitespace inside and around the encoding is ignored.
        assertEquals("5", str("tib:base64-length(' SGVs\nbG8= ')", null));
        // Rejected forms are missing padding, a character after the padding, and padding in the
        // middle.
        assertFails("tib:base64-length('SGVsbG8')");
        assertFails("tib:base64-length('SGVsbG8=x')");
        assertFails("tib:base64-length('SGVsbG=8')");
        assertFails("tib:hex-length('4g')");
    }

    @Test
    public void dateTimeValuesFollowCalendarAndTimeZoneRules() {
        // January 31 plus one month clamps to the last day of February in the non-leap year 1999.
        assertEquals("1999-02-28", str("tib:add-to-date('1999-01-31', 0, 1, 0)", null));
        // A time on its own wraps around midnight, so one second before 00:00:00 is 23:59:59.
        assertEquals("23:59:59", str("tib:add-to-time('00:00:00', 0, 0, -1)", null));
        // 10 seconds plus 2500 milliseconds gives 12.5 seconds.
        assertEquals("2002-12-16T16:20:12.5", str("tib:create-dateTime(2002, 12, 16, 16, 20, 10, 2500)", null));
        // 12:00Z moved to +05:30 is 17:30, and 07:00 at -05:00 is 12:00Z.
        assertEquals("2004-04-05T17:30:00+05:30", str("tib:translate-timezone('2004-04-05T12:00:00Z', '+05:30')", null));
        assertEquals("2004-04-05T12:00:00Z", str("tib:translate-timezone('2004-04-05T07:00:00-05:00', 'UTC')", null));
        // Both values name the same instant, so the comparison gives 0.
        assertEquals("0", str("tib:compare-dateTime('2004-04-05T12:00:00Z', '2004-04-05T13:00:00+01:00')", null));
        // The offset needs two-digit hours.
        assertFails("tib:translate-timezone('2004-04-05T12:00:00Z', '+5:30')");
        // For the same mismatched pattern, parse throws while validate returns false.
        assertFails("tib:parse-date('yyyy-MM-dd', '16.12.2002')");
        assertEquals("false", str("tib:validate-dateTime('yyyy-MM-dd', '16.12.2002')", null));
    }

    @Test
    public void roundingIsHalfUpAwayFromZero() {
        // -2.5 rounds away from zero to -3, the string form keeps trailing zeros ("1.50"), and
        // 0.05 rounds up to 0.1.
        assertEquals("-3", str("tib:round-fraction(-2.5, 0)", null));
        assertEquals("1.50", str("tib:string-round-fraction(1.5, 2)", null));
        assertEquals("0.1", str("tib:string-round-fraction(0.05, 1)", null));
    }
}
