package com.tibco.xml.xpath;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;

import com.tibco.xml.transform.trax.DefaultTransformerFactory;

/**
 * XPath general comparisons and the root pattern, evaluated as the program joins them: a
 * stylesheet compiled through the trax classes.
 */
public class XPathComparisonTest {

    private static final String DOC = "<doc><item>a</item><item>b</item><n>2</n></doc>";

    private static String eval(String select) throws Exception {
        return run("<xsl:template match='doc'><xsl:value-of select=\"" + select + "\"/></xsl:template>");
    }

    private static String run(String templates) throws Exception {
        StringWriter out = new StringWriter();
        new DefaultTransformerFactory().newTransformer(new StreamSource(new StringReader(
                "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output method='text'/>" + templates + "</xsl:stylesheet>")))
                .transform(new StreamSource(new StringReader(DOC)), new StreamResult(out));
        return out.toString().trim();
    }

    @Test
    public void comparesNodeSetsWithValuesByAnyMember() throws Exception {
        assertEquals("true", eval("item = 'b'"));
        assertEquals("true", eval("item != 'b'"));
        assertEquals("false", eval("item[1] != 'a'"));
        assertEquals("false", eval("item = 'z'"));
        assertEquals("true", eval("n = 2.0"));
        assertEquals("true", eval("n &lt; 3"));
        assertEquals("false", eval("n &gt;= 3"));
    }

    @Test
    public void comparesNodeSetsWithBooleansByEmptiness() throws Exception {
        assertEquals("true", eval("item = true()"));
        assertEquals("false", eval("item != true()"));
        assertEquals("true", eval("none = false()"));
        assertEquals("false", eval("none != false()"));
        assertEquals("true", eval("true() != none"));
    }

    @Test
    public void matchesTheRootPattern() throws Exception {
        assertEquals("R", run("<xsl:template match='/'>R</xsl:template>"));
    }
}
