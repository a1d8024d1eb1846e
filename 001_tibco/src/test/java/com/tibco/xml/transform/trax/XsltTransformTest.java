/*
 * Compiles XSLT stylesheets with DefaultTransformerFactory, runs them over small documents and
 * compares the serialized output with expected text. compile wraps bare template text in a version
 * 2.0 stylesheet, and run feeds DOC or a given document through it and returns the trimmed output.
 * Other tests read sources named only by system id, go DOM to DOM, transform XiNode trees through
 * XiNodeBucket, and compare channel types. The last tests check that bad stylesheets fail with
 * TransformerConfigurationException and that a parsed stylesheet model can be written back as
 * text.
 */
package com.tibco.xml.transform.trax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.XiParser;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.transform.impl.module.ModuleLoader;
import com.tibco.xml.transform.style.DefaultTmStyle;
import com.tibco.xml.trax.XiNodeBucket;

/**
 * XSLT transformation through the trax classes: stylesheet text in, result text out.
 */
public class XsltTransformTest {

    private static final String DOC = "<doc><item id='1' k='b'>a</item><item id='2' k='a'>b</item>"
            + "<item id='3' k='c'>c</item></doc>";

    /**
     * The wrapper omits the XML declaration, so results from run compare directly with bare
     * markup; templates may also hold top-level declarations such as xsl:param or xsl:strip-space.
     */
    private static Transformer compile(String templates) throws Exception {
        return new DefaultTransformerFactory().newTransformer(new StreamSource(new StringReader(
                "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output omit-xml-declaration='yes'/>" + templates + "</xsl:stylesheet>")));
    }

    private static String run(String templates) throws Exception {
        return run(templates, DOC);
    }

    /**
     * The output is trimmed so that whitespace the serializer writes before or after the result
     * does not affect the comparisons.
     */
    private static String run(String templates, String doc) throws Exception {
        StringWriter out = new StringWriter();
        compile(templates).transform(new StreamSource(new StringReader(doc)), new StreamResult(out));
        return out.toString().trim();
    }

    @Test
    public void transformsWithTemplatesForEachAndAttributeValueTemplates() throws Exception {
        // for-each emits one v per item; the attribute value template {@id} fills n from each
        // item, and value-of gives its text.
        assertEquals("<out><v n=\"1\">a</v><v n=\"2\">b</v><v n=\"3\">c</v></out>",
                run("<xsl:template match='doc'><out><xsl:for-each select='item'>"
                        + "<v n='{@id}'><xsl:value-of select='.'/></v></xsl:for-each></out></xsl:template>"));
    }

    @Test
    public void readsStylesheetAndDocumentNamedOnlyBySystemId() throws Exception {
        // Both sources are given only as file URIs, so the factory has to open and read each file
        // itself; this stylesheet is version 1.0 rather than compile's 2.0.
        java.io.File xsl = java.io.File.createTempFile("style", ".xsl"), xml = java.io.File.createTempFile("doc", ".xml");
        java.nio.file.Files.writeString(xsl.toPath(), "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:output omit-xml-declaration='yes'/><xsl:template match='doc'><n><xsl:value-of select='count(item)'/></n>"
                + "</xsl:template></xsl:stylesheet>");
        java.nio.file.Files.writeString(xml.toPath(), DOC);
        StringWriter out = new StringWriter();
        new DefaultTransformerFactory().newTransformer(new StreamSource(xsl.toURI().toString()))
                .transform(new StreamSource(xml.toURI().toString()), new StreamResult(out));
        // The files are deleted before the assertion, so a wrong result still removes them; an
        // exception from the transform leaves them behind.
        xsl.delete();
        xml.delete();
        assertEquals("<n>3</n>", out.toString().trim());
    }

    @Test
    public void resultDocumentClosesTheFileItWrites() throws Exception {
        java.io.File target = java.io.File.createTempFile("result", ".xml");
        // The stylesheet's system id is the target file's URI, so the href, which is just the file
        // name, resolves to the target file itself.
        Transformer t = new DefaultTransformerFactory().newTransformer(new StreamSource(new StringReader(
                "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'>"
                + "<xsl:result-document href='" + target.getName() + "'><r/></xsl:result-document></xsl:template></xsl:stylesheet>"),
                target.toURI().toString()));
        t.transform(new StreamSource(new StringReader(DOC)), new StreamResult(new StringWriter()));
        // Each entry under /proc/self/fd is a link to a file this process has open; resolving it
        // with getCanonicalPath and finding no match shows that the result document was closed
        // after the transform.
        for (java.io.File open : new java.io.File("/proc/self/fd").listFiles()) {
            assertFalse(open.getCanonicalPath().equals(target.getCanonicalPath()));
        }
        // endsWith is used because no xsl:output is given here, so the file may begin with an XML
        // declaration.
        assertTrue(java.nio.file.Files.readString(target.toPath()).endsWith("<r/>"));
        target.delete();
    }

    @Test
    public void choosesTemplatesByModePriorityAndBuiltInRules() throws Exception {
        // apply-templates with mode m picks the moded template over the unmoded one, so item 1
        // gives M.
        assertEquals("<r>M</r>", run("<xsl:template match='doc'><r><xsl:apply-templates select='item[1]' mode='m'/></r>"
                + "</xsl:template><xsl:template match='item' mode='m'>M</xsl:template><xsl:template match='item'>N</xsl:template>"));
        // The explicit priority 2 beats the default priority of item[@id=2], so all three items
        // give A and the built-in rule for doc reaches each of them.
        assertEquals("AAA", run("<xsl:template match='item' priority='2'>A</xsl:template>"
                + "<xsl:template match='item[@id=2]'>B</xsl:template>"));
        // 'item' has default priority 0 and '*:item' has -0.25, so the plain name test wins for
        // every item and gives EEE.
        assertEquals("EEE", run("<xsl:template match='item'>E</xsl:template><xsl:template match='*:item'>W</xsl:template>"));
    }

    @Test
    public void matchesNamedProcessingInstructionsWithAnUnnamedTest() throws Exception {
        // processing-instruction() with no name matches both instructions, and name() returns each
        // target, a and then b.
        assertEquals("[a][b]", run("<xsl:template match='processing-instruction()'>[<xsl:value-of select='name()'/>]"
                + "</xsl:template>", "<doc><?a x?><?b y?></doc>"));
    }

    @Test
    public void passesParametersAndSorts() throws Exception {
        // with-param passes item[3], whose value is c; q is not passed, so it takes its default of
        // 5, which gives (c5).
        assertEquals("(c5)", run("<xsl:template match='doc'><xsl:call-template name='n'><xsl:with-param name='p' "
                + "select='item[3]'/></xsl:call-template></xsl:template><xsl:template name='n'><xsl:param name='p'/>"
                + "<xsl:param name='q' select='5'/>(<xsl:value-of select='$p'/><xsl:value-of select='$q'/>)</xsl:template>"));
        // Sorted as text by @k: a (the item with text b), then b (text a), then c (text c), giving
        // bac.
        assertEquals("bac", run("<xsl:template match='doc'><xsl:for-each select='item'><xsl:sort select='@k'/>"
                + "<xsl:value-of select='.'/></xsl:for-each></xsl:template>"));
        // A numeric descending sort on @id visits items 3,2,1, so their texts give cba.
        assertEquals("cba", run("<xsl:template match='doc'><xsl:for-each select='item'><xsl:sort select='@id' "
                + "data-type='number' order='descending'/><xsl:value-of select='.'/></xsl:for-each></xsl:template>"));
        // setParameter and getParameter round-trip a value, and a name that was never set reads
        // back as null.
        Transformer t = compile("<xsl:param name='p'/><xsl:template match='/'><xsl:value-of select='$p'/></xsl:template>");
        t.setParameter("p", "x");
        assertEquals("x", t.getParameter("p"));
        assertNull(t.getParameter("q"));
    }

    @Test
    public void readsNumberAttributeSetAndStripSpaceDeclarations() throws Exception {
        // format='a' numbers the items alphabetically, so positions 1,2,3 become a,b,c.
        assertEquals("a,b,c,", run("<xsl:template match='item'><xsl:number format='a'/>,</xsl:template>"));
        // level='multiple' counts the doc ancestor (1) and the item's position, joined with the
        // default '.'; the format token '(1)' supplies the parentheses, giving (1.1) through
        // (1.3).
        assertEquals("(1.1),(1.2),(1.3),", run("<xsl:template match='item'><xsl:number level='multiple' "
                + "count='doc|item' format='(1)'/>,</xsl:template>"));
        assertEquals("<e x=\"1\"/>", run("<xsl:attribute-set name='s'><xsl:attribute name='x'>1</xsl:attribute>"
                + "</xsl:attribute-set><xsl:template match='doc'><e xsl:use-attribute-sets='s'/></xsl:template>"));
        // doc has three whitespace-only text nodes and two elements, so count(node()) is 5 by
        // default.
        String spaced = "<doc> <a/> <b/> </doc>";
        String count = "<xsl:template match='doc'><xsl:value-of select='count(node())'/></xsl:template>";
        assertEquals("5", run(count, spaced));
        // strip-space on * removes the three whitespace text nodes, which leaves 2.
        assertEquals("2", run("<xsl:strip-space elements='*'/>" + count, spaced));
        // preserve-space naming doc is more specific than strip-space '*', so doc keeps its
        // whitespace and the count returns to 5.
        assertEquals("5", run("<xsl:strip-space elements='*'/><xsl:preserve-space elements='doc'/>" + count, spaced));
    }

    @Test
    public void bindsALocalVariableToItsContent() throws Exception {
        // Each variable with content builds a temporary tree, and the attribute value template
        // concatenates their string values: abc, then 3.
        assertEquals("<out v=\"abc3\"/>", run("<xsl:template match='doc'><xsl:variable name='v'><xsl:choose>"
                + "<xsl:when test='item'>abc</xsl:when></xsl:choose></xsl:variable><xsl:variable name='n'>"
                + "<xsl:value-of select='count(item)'/></xsl:variable><out v='{$v}{$n}'/></xsl:template>"));
    }

    @Test
    public void computesWithNegativeIntegers() throws Exception {
        // -2 times -3 is 6, and -7 minus -9 is 2; -7 mod -2 is -1 because mod takes the sign of
        // the dividend. value-of joins the three results with spaces.
        assertEquals("6 2 -1", run("<xsl:template match='/' xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xsl:value-of select='xs:negativeInteger(-2) * xs:negativeInteger(-3),"
                + " xs:negativeInteger(-7) - xs:negativeInteger(-9), -7 mod -2'/></xsl:template>"));
    }

    @Test
    public void dividesDecimalsAndKeepsRemaindersZeroNegationAndNames() throws Exception {
        // Decimal division of 1 by 3 is expected to give exactly 18 fractional digits here.
        assertEquals("0.333333333333333333", run("<xsl:template match='/'><xsl:value-of select='1.0 div 3.0'/></xsl:template>"));
        // div on two integers returns a decimal, so 7 div 2 is 3.5 rather than 3.
        assertEquals("3.5", run("<xsl:template match='/' xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xsl:value-of select='xs:long(7) div xs:long(2)'/></xsl:template>"));
        // 7.5 mod 2 is 1.5, negating an integer zero prints 0 without a sign, and the xs:Name
        // constructor collapses the surrounding spaces to give abc.
        assertEquals("1.5 0 abc", run("<xsl:template match='/' xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xsl:value-of select=\"xs:decimal('7.5') mod xs:decimal('2'), -xs:nonNegativeInteger('0'),"
                + " xs:Name(' abc ')\"/></xsl:template>"));
    }

    @Test
    public void keepsTheSignOfDurationsAndYearsAndGroupsOneInstantInOtherOffsets() throws Exception {
        // The difference of the two dateTimes is one day; negating it gives -P1D, and adding a day
        // to year -0002 keeps the negative year.
        assertEquals("-P1D -0002-01-02T00:00:00Z", run("<xsl:template match='/' xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xsl:variable name='day' select=\"xs:dateTime('2000-01-02T00:00:00Z') - xs:dateTime('2000-01-01T00:00:00Z')\"/>"
                + "<xsl:value-of select=\"-$day, xs:dateTime('-0002-01-01T00:00:00Z') + $day\"/></xsl:template>"));
        // 13:00+01:00 and 11:00-01:00 are both 12:00Z, so the three values form one grouping key
        // and a single group of 3.
        assertEquals("<g>3</g>", run("<xsl:template match='doc' xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xsl:for-each-group select='d' group-by='xs:dateTime(.)'><g><xsl:value-of select='count(current-group())'/>"
                + "</g></xsl:for-each-group></xsl:template>", "<doc><d>2000-01-01T12:00:00Z</d>"
                + "<d>2000-01-01T13:00:00+01:00</d><d>2000-01-01T11:00:00-01:00</d></doc>"));
    }

    @Test
    public void appliesBuiltInRulesToAttributesAndAtomsInASimplifiedStylesheet() throws Exception {
        StringWriter out = new StringWriter();
        // The stylesheet is a single literal result element with xsl:version; apply-templates
        // visits each item's attributes and the atomic 7 through the built-in rules.
        new DefaultTransformerFactory().newTransformer(new StreamSource(new StringReader("<rows xsl:version='2.0' "
                + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:for-each select='doc/item'><row>"
                + "<xsl:apply-templates select='@*, 7'/></row></xsl:for-each></rows>")))
                .transform(new StreamSource(new StringReader(DOC)), new StreamResult(out));
        // Expected rows hold id then k for each item, and the 7 adds no text; the regex drops the
        // XML declaration because this stylesheet has no xsl:output.
        assertEquals("<rows><row>1b</row><row>2a</row><row>3c</row></rows>",
                out.toString().replaceAll("<\\?.*\\?>", "").trim());
    }

    @Test
    public void readsNamespaceAliasForAndLetDeclarations() throws Exception {
        // The alias sends prefix a (urn:a) to the XSLT namespace, so a:r comes out as xsl:r.
        // xsl:for writes id and k with no separator, followed by a colon; the first xsl:let binds
        // sum 6, and the second binds x from its xsl:in content.
        assertEquals("<xsl:r xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">1b:2a:3c:6x</xsl:r>", run(
                "<xsl:namespace-alias stylesheet-prefix='a' result-prefix='xsl' xmlns:a='urn:a'/>"
                + "<xsl:template match='doc' xmlns:a='urn:a'><a:r><xsl:for name='i' select='item'>"
                + "<xsl:value-of select='$i/@id, $i/@k' separator=''/>:</xsl:for><xsl:let name='s' select='sum(item/@id)'>"
                + "<xsl:value-of select='$s'/></xsl:let><xsl:let name='t'><xsl:in>x</xsl:in><xsl:value-of select='$t'/>"
                + "</xsl:let></a:r></xsl:template>"));
    }

    @Test
    public void transformsDomToDom() throws Exception {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Namespace awareness gives the DOM nodes namespace and local names, as the transformer's
        // name tests expect.
        dbf.setNamespaceAware(true);
        Document in = dbf.newDocumentBuilder().parse(new InputSource(new StringReader(DOC)));
        DOMResult result = new DOMResult();
        compile("<xsl:template match='doc'><n><xsl:value-of select='count(item)'/></n></xsl:template>")
                .transform(new DOMSource(in), result);
        // The DOMResult was created without a node, so the transformer supplies a Document, whose
        // root element n holds the count.
        assertEquals("3", ((Document) result.getNode()).getDocumentElement().getTextContent());
    }

    @Test
    public void groupsAndCopiesWithTheIdentityTemplate() throws Exception {
        // @id mod 2 gives keys 1,0,1; groups come in the order of first appearance, so key 1 has
        // items 1 and 3, and key 0 has item 2.
        assertEquals("<g>1:2</g><g>0:1</g>", run("<xsl:template match='doc'><xsl:for-each-group select='item' "
                + "group-by='@id mod 2'><g><xsl:value-of select='current-grouping-key()'/>:"
                + "<xsl:value-of select='count(current-group())'/></g></xsl:for-each-group></xsl:template>"));
        // The first item has k='b', so it ends the first group on its own; items 2 and 3 make up
        // the second group.
        assertEquals("<g>1</g><g>2</g>", run("<xsl:template match='doc'><xsl:for-each-group select='item' "
                + "group-ending-with=\"item[@k='b']\"><g><xsl:value-of select='count(current-group())'/></g>"
                + "</xsl:for-each-group></xsl:template>"));
        // The identity template reproduces DOC; the serializer writes attributes with double
        // quotes, so the expected text swaps DOC's single quotes.
        assertEquals(DOC.replace('\'', '"'), run("<xsl:template match='@*|node()'><xsl:copy>"
                + "<xsl:apply-templates select='@*|node()'/></xsl:copy></xsl:template>"));
    }

    @Test
    public void groupsAnItemOnceWhenItsKeysRepeatAValue() throws Exception {
        // Each item has two keys, its @k and 'b'. Item 1's keys are b and b, so it joins group b
        // only once, and b counts all three items; groups follow first appearance: b, a, c.
        assertEquals("<g>b:3</g><g>a:1</g><g>c:1</g>", run("<xsl:template match='doc'><xsl:for-each-group select='item' "
                + "group-by=\"string(@k), 'b'\"><g><xsl:value-of select='current-grouping-key()'/>:"
                + "<xsl:value-of select='count(current-group())'/></g></xsl:for-each-group></xsl:template>"));
    }

    @Test
    public void copiesTheChildrenOfADocumentNodeIntoElementContent() throws Exception {
        // Putting the document node inside an element copies its children, so out wraps the doc
        // element itself and no document node.
        assertEquals("<out>" + DOC.replace('\'', '"') + "</out>",
                run("<xsl:template match='/'><out><xsl:sequence select='/'/></out></xsl:template>"));
        // The variable's temporary tree holds w with the copied document children, and copy-of $v
        // copies that tree's children into out.
        assertEquals("<out><w>" + DOC.replace('\'', '"') + "</w></out>", run("<xsl:template match='/'><xsl:variable "
                + "name='v'><w><xsl:sequence select='/'/></w></xsl:variable><out><xsl:copy-of select='$v'/></out></xsl:template>"));
    }

    @Test
    public void transformsDataModelTreesFromTheLibraryParser() throws Exception {
        XMLSDK sdk = new XMLSDK();
        // XMLSDK's parser yields XiNode trees, and XiNodeBucket wraps them as a Source, or, when
        // created empty, as the Result.
        XiParser parser = sdk.createParser();
        XiNode xsl = parser.parse(new InputSource(new StringReader("<xsl:stylesheet version='1.0' "
                + "xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template match='/'><n>"
                + "<xsl:value-of select='sum(//item/@id)'/></n></xsl:template></xsl:stylesheet>")));
        XiNodeBucket out = new XiNodeBucket();
        sdk.createTransformerFactory().newTransformer(new XiNodeBucket(xsl))
                .transform(new XiNodeBucket(parser.parse(new InputSource(new StringReader(DOC)))), out);
        // The ids sum to 1+2+3 = 6, and the result node's first child is the n element.
        assertEquals("6", out.getNode().getFirstChild().getStringValue());
        // The regex strips any XML declaration along with the whitespace after it before the
        // serialized tree is compared.
        assertEquals("<n>6</n>", XiSerializer.serialize(out.getNode()).replaceAll("<\\?.*\\?>\\s*", "").trim());
    }

    @Test
    public void styleChannelOfTheDocumentTransformerTakesAUriSource() {
        // an assembler connects two channels only when their types are equal
        assertEquals(new com.tibco.xml.runtime.channel2.UriChannel().getChannelType("output"),
                new com.tibco.xml.runtime.channel.DocumentTransformer().getChannelType("style"));
    }

    @Test
    public void styleChannelOfTheDynamicDomTransformTakesAUriSource() {
        // The same channel-type equality is checked for the dynamic DOM transform's style channel
        // against the URI multicast helper's output.
        assertEquals(new com.tibco.xml.runtime.multicast.UriMulticastHelper().getChannelType("output"),
                new com.tibco.xml.runtime.processor.DOMTransformDynamic().getChannelType("style"));
    }

    @Test
    public void rejectsStylesheetCallingAnUnknownFunction() throws Exception {
        try {
            // f:nosuch is in a declared namespace but names no known function, so compiling must
            // throw rather than defer the failure to run time.
            compile("<xsl:template match='doc' xmlns:f='urn:f'><xsl:value-of select='f:nosuch(item)'/></xsl:template>");
            fail("an unknown function was accepted");
        } catch (TransformerConfigurationException expected) {
            // The message gives the function as {namespace URI}local name together with its arity.
            assertTrue(expected.getMessage(), expected.getMessage().contains("{urn:f}nosuch function with 1 argument(s) is not in scope"));
        }
    }

    @Test
    public void rejectsStylesheetsThatAreNotXslt() throws Exception {
        // One stylesheet lacks a version, one has a template with neither match nor name, and one
        // uses an unknown element in the XSLT namespace.
        String[] bad = {
            "<xsl:stylesheet xmlns:xsl='http://www.w3.org/1999/XSL/Transform'/>",
            "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'><xsl:template/></xsl:stylesheet>",
            "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><xsl:frobnicate/></xsl:template></xsl:stylesheet>",
        };
        for (int i = 0; i < bad.length; i++) {
            try {
                // Each must fail in newTemplates with TransformerConfigurationException; the empty
                // catch accepts that, and any other outcome fails the test.
                new DefaultTransformerFactory().newTemplates(new StreamSource(new StringReader(bad[i])));
                fail("accepted " + bad[i]);
            } catch (TransformerConfigurationException expected) {
            }
        }
    }

    @Test
    public void stylesheetModelIsWrittenBackWithChooseBranchesAndLiteralElements() throws Exception {
        StringWriter text = new StringWriter();
        // The serializer writes into text without an XML declaration, and startDocument and
        // endDocument bracket the format call.
        XmlContentSerializer out = new XMLSDK().createSerializer(text, "UTF-8");
        out.setOmitXmlDeclaration(Boolean.TRUE);
        out.startDocument();
        // parseModule reads the stylesheet into its model, and DefaultTmStyle writes that model
        // back out as XSLT through the serializer.
        new DefaultTmStyle().format(ModuleLoader.parseModule(new InputSource(new StringReader(
                "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><xsl:choose><xsl:when test='doc'><out/></xsl:when>"
                + "<xsl:otherwise>none</xsl:otherwise></xsl:choose></xsl:template></xsl:stylesheet>"))), out);
        out.endDocument();
        // The test expression comes back in full axis form, so doc is written as child::doc, while
        // the literal out element and the otherwise text are kept as they were.
        assertTrue(text.toString(), text.toString().contains("<xsl:choose><xsl:when test=\"child::doc\"><out/></xsl:when>"
                + "<xsl:otherwise>none</xsl:otherwise></xsl:choose>"));
    }
}
