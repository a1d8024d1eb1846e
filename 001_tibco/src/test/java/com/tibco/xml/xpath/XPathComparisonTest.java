/*
 * Checks how the library evaluates XPath general comparisons between node-sets and strings,
 * numbers or booleans, as well as boolean() and an XSLT template matching the root. eval compiles
 * each expression with XMLSDK's XQuery compiler and returns its string value over a fresh parse of
 * DOC. The root pattern test goes through DefaultTransformerFactory instead.
 */
package com.tibco.xml.xpath;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.xml.sax.InputSource;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.transform.trax.DefaultTransformerFactory;

/**
 * XPath general comparisons, fn:boolean and the root pattern, as the library compiles them.
 */
public class XPathComparisonTest {

    private static final XMLSDK SDK = new XMLSDK();

    /**
     * Two items, a and b, plus n holding 2: enough for comparisons that succeed on one member and
     * fail on another.
     */
    private static final String DOC = "<doc><item>a</item><item>b</item><n>2</n></doc>";

    private static String eval(String expression) throws Exception {
        // The document is reparsed on every call. The focus is its root at position 1 of a size-1
        // context.
        return SDK.createXQueryCompiler().compile(expression, SDK.createXQueryStaticArgs()).stringValue(
                SDK.createXQueryExprFocus(SDK.createParser().parse(new InputSource(new StringReader(DOC))), 1, 1),
                SDK.createXQueryDynamicArgs());
    }

    @Test
    public void comparesNodeSetsWithValuesByAnyMember() throws Exception {
        assertEquals("true", eval("/doc/item = 'b'"));
        // Both = and != are true here: one item equals 'b' and another ('a') differs, and either
        // comparison holds if any member satisfies it.
        assertEquals("true", eval("/doc/item != 'b'"));
        assertEquals("false", eval("/doc/item[1] != 'a'"));
        assertEquals("false", eval("/doc/item = 'z'"));
        // The text 2 is compared as a number, so it equals 2.0.
        assertEquals("true", eval("/doc/n = 2.0"));
        assertEquals("false", eval("/doc/n >= 3"));
    }

    @Test
    public void comparesNodeSetsWithBooleansByEmptiness() throws Exception {
        // Against a boolean, the node-set counts only for whether it is empty. Two items make it
        // true, so = true() holds and != true() does not.
        assertEquals("true", eval("/doc/item = true()"));
        assertEquals("false", eval("/doc/item != true()"));
        // An empty node-set is false, so it equals false(). The reversed operand order must give
        // the same result.
        assertEquals("true", eval("/doc/none = false()"));
        assertEquals("false", eval("/doc/none != false()"));
        assertEquals("true", eval("true() != /doc/none"));
        assertEquals("true", eval("boolean(/doc/item)"));
        assertEquals("false", eval("boolean(/doc/none)"));
    }

    @Test
    public void matchesTheRootPattern() throws Exception {
        StringWriter out = new StringWriter();
        new DefaultTransformerFactory().newTransformer(new StreamSource(new StringReader(
                "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/><xsl:template match='/'>R</xsl:template></xsl:stylesheet>")))
                .transform(new StreamSource(new StringReader(DOC)), new StreamResult(out));
        // trim removes any whitespace the text output method adds around R.
        assertEquals("R", out.toString().trim());
    }
}
