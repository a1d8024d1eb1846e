/*
 * Runs XPath 2.0 expressions over a small parsed document and checks the library's value types,
 * sequence serialization, expression formatting and namespace contexts. Each query goes through
 * eval, which parses a fresh three-item document, parses and compiles the expression, and executes
 * it with a focus on the document node. The other tests call the value and sequence classes
 * directly, with no query.
 */
package com.tibco.xml.xquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.sequence.handlers.NoOpSequenceHandler;
import com.tibco.xml.channel.sequence.handlers.TracingSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.NodeSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.xquery.lexical.DefaultQmFormatting;
import com.tibco.xml.xquery.model.QmExprFactory;
import com.tibco.xml.xquery.model.expr.DefaultQmExprFactory;

/**
 * XPath 2.0 expressions from XMLSDK's XPath parser, compiled and evaluated over a document of the
 * library's own data model (XiNode from its parser).
 */
public class XPathDataModelTest {

    /**
     * One SDK instance supplies every parser, compiler, argument object and focus that the tests
     * use.
     */
    private static final XMLSDK SDK = new XMLSDK();

    /**
     * The document is parsed again on each call, so no test sees another test's nodes. The focus
     * is on the document node at position 1 of a context of size 1.
     */
    private static XmlSequence eval(String xpath) throws Exception {
        XiNode doc = SDK.createParser().parse(new InputSource(new StringReader(
                "<doc><item id='1' k='b'>a</item><item id='2' k='a'>b</item><item id='3' k='c'>c</item></doc>")));
        XQueryStaticArgs args = SDK.createXQueryStaticArgs();
        // Selects language version 2 for parsing and compiling; the tests use XPath 2.0 forms such
        // as if, for and the to range.
        args.setMajorVersion(2);
        return SDK.createXQueryCompiler().compile(SDK.createXPathParser().parse(xpath, args).getExpression(), args)
                .execute(SDK.createXQueryExprFocus(doc, 1, 1), SDK.createXQueryDynamicArgs());
    }

    /**
     * Only valid for node results, because the item is cast to XiNode.
     */
    private static String string(XmlSequence nodes, int i) {
        return ((XiNode) nodes.getItem(i)).getStringValue();
    }

    @Test
    public void evaluatesXPath2OverXiNodes() throws Exception {
        // @k = 'a' picks item 2 (text "b"). Its following sibling is item 3 ("c"), and the union
        // adds item 1 ("a"). The result is in document order, "a" then "c".
        XmlSequence nodes = eval("//item[@k = 'a']/following-sibling::item | /doc/item[1]");
        assertEquals(2, nodes.size());
        assertEquals("a", string(nodes, 0));
        assertEquals("c", string(nodes, 1));
        // count is 3, which is greater than 2, so the for branch runs and gives "ba", "ab" and
        // "cc". Item 1, counting from zero, is "ab".
        XmlSequence atoms = eval("if (count(//item) > 2) then for $i in //item return concat($i/@k, $i) else ()");
        assertEquals(3, atoms.size());
        assertEquals("ab", atoms.getItem(1).getTypedValue().getAtom(0).castAsString());
    }

    @Test
    public void takesNumericPredicatesAsPositionsAndStringOnesAsTheirBooleanValue() throws Exception {
        // 4 - @id gives 3, 2 and 1 for the three items. A numeric predicate keeps an item only
        // where the value equals its position, so only position 2 ("b") passes.
        XmlSequence second = eval("//item[4 - @id]");
        assertEquals(1, second.size());
        assertEquals("b", string(second, 0));
        // string(@k) is non-empty for every item, so its boolean value is true for all three.
        assertEquals(3, eval("//item[string(@k)]").size());
    }

    @Test
    public void givesAnEmptyRangeForAnEmptyBound() throws Exception {
        assertEquals(0, eval("/doc/none to 3").size());
        assertEquals(0, eval("1 to /doc/none").size());
    }

    @Test
    public void appendsASequenceToItselfAndDividesADurationUnevenly() throws Exception {
        AtomSequence twice = new AtomSequence();
        twice.append(new XsString("a"));
        // A single item appended to its own sequence yields exactly two items.
        twice.append(twice);
        assertEquals(2, twice.size());
        // One second divided by 3 is expected to print with three fractional digits.
        assertEquals("PT0.333S", XsDayTimeDuration.compileDayTimeDuration("PT1S").divide(new XsInteger(3)).castAsString());
    }

    @Test
    public void writesANamespaceWildcardInTheDefaultElementNamespaceWithItsPrefix() {
        QmExprFactory f = DefaultQmExprFactory.getInstance();
        // Sets urn:a as the default element namespace, the namespace of the wildcard formatted
        // below.
        XmlConvention defaultA = new XmlConvention() {
            public String getDefaultNamespaceForFunctionNames() { return "urn:f"; }
            public String getDefaultNamespaceForElementAndTypeNames() { return "urn:a"; }
        };
        StringBuffer buf = new StringBuffer();
        // The prefix mapper returns "a" for any namespace. The expected output keeps the "a:"
        // prefix even though urn:a is the default element namespace.
        new DefaultQmFormatting().format(f.createStepExpr(Axis.CHILD, f.createNamespaceTestExpr("urn:a")), buf, ns -> "a", defaultA);
        assertEquals("child::a:*", buf.toString());
    }

    @Test
    public void dividesUnsignedLongsBytesAndPositiveIntegersToADecimal() throws Exception {
        // Each division uses scale 18 with half-up rounding. The expected strings, 7 / 2 = "3.5"
        // and 1 / 2 = "0.5", have no trailing zeros.
        assertEquals("3.5", new XsUnsignedLong(7).divide(new XsUnsignedLong(2), 18, java.math.BigDecimal.ROUND_HALF_UP).castAsString());
        assertEquals("3.5", new XsByte((byte) 7).divide(new XsByte((byte) 2), 18, java.math.BigDecimal.ROUND_HALF_UP).castAsString());
        assertEquals("0.5", new XsPositiveInteger(1).divide(new XsPositiveInteger(2), 18, java.math.BigDecimal.ROUND_HALF_UP).castAsString());
    }

    @Test
    public void wrapsASequenceOfTwoItemsInSequenceEvents() throws Exception {
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        // The tracing handler prints each event to the buffer and passes it on to a handler that
        // does nothing.
        new ItemSequence(new XmlAtomicValue[] {new XsString("a"), new XsString("b")})
                .serialize(new TracingSequenceHandler(NoOpSequenceHandler.getInstance(), new PrintStream(trace)));
        // (?s) lets "." match line breaks, so the pattern checks only the order of the events
        // across lines.
        assertTrue(trace.toString().matches("(?s).*startSequence.*atom.*atom.*endSequence.*"));
    }

    @Test
    public void wrapsANodeSequenceInSequenceEvents() throws Exception {
        NodeSequence nodes = new NodeSequence();
        nodes.add(SDK.createParser().parse(new InputSource(new StringReader("<a/>"))));
        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        nodes.serialize(new TracingSequenceHandler(NoOpSequenceHandler.getInstance(), new PrintStream(trace)));
        assertTrue(trace.toString().matches("(?s).*startSequence.*startElement.*endSequence.*"));
    }

    @Test
    public void poppingOrPushingASnapshotLeavesItUnchanged() {
        DefaultNamespaceContext ctx = new DefaultNamespaceContext();
        ctx.add("a", "urn:a");
        DefaultNamespaceContext snapshot = (DefaultNamespaceContext) ctx.snapshot();
        // The first pop's result is discarded; only the result of a second pop on the snapshot is
        // checked.
        snapshot.popNamespaceContext();
        assertEquals(null, ((DefaultNamespaceContext) snapshot.popNamespaceContext()).getURI("a"));
        DefaultNamespaceContext empty = (DefaultNamespaceContext) new DefaultNamespaceContext().snapshot();
        empty.snapshot();
        DefaultNamespaceContext pushed = (DefaultNamespaceContext) empty.pushNamespaceContext();
        pushed.pop();
        pushed.pop();
        // After one push and two pops, the empty prefix still maps to the empty URI.
        assertEquals("", pushed.getURI(""));
    }
}
