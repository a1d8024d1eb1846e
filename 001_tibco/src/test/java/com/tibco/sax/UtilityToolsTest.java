/*
 * Exercises a mix of utilities, one area per test: DIME parsing and round trip, the hex-binary
 * tool, the normalizer, diff markup, adom templates, name mangling, schema adjuncts, SAX-to-Java
 * mapping, localized messages, SaxSink and SaxWriter, metadata namespace registration and an
 * integer converter. Command-line tools run inside ToolOutput.of, whose returned string the tests
 * compare against what main produced. Input files go into the TemporaryFolder rule. Each test
 * builds its own inputs, so the only thing the tests share is the folder rule.
 */
package com.tibco.sax;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.net.dime.DimeRecord;
import com.tibco.util.localization.LocalizedMessageFormatter;
import com.tibco.util.message.LocalizedException;
import com.tibco.xml.adjuncts.AdjunctUtilities;
import com.tibco.xml.adjuncts.Association;
import com.tibco.xml.adjuncts.MetaSchema;
import com.tibco.xml.adjuncts.SchemaAdjunct;
import com.tibco.xml.adom.Utilities;
import com.tibco.xml.adom.impl.AdomCursor;
import com.tibco.xml.adom.impl.TemplateMapper;
import com.tibco.xml.diff.Normalize;
import com.tibco.xml.diff.impl.XIMergeEngine;
import com.tibco.xml.tools.ToolOutput;
import com.tibco.xml.util.NameMangler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * DIME parsing, hex binary, XML normalizing and diffing, name mangling, adjuncts, adom templates, SAX to
 * Java, messages.
 */
public class UtilityToolsTest {

    /**
     * JUnit creates a fresh folder before each test and removes it afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void dimeRecordIsParsed() {
        // A hand-built message that the test expects to yield exactly one record, with the id,
        // type and payload asserted below.
        byte[] message = {0x0E, 0x10, 0, 0, 0, 3, 0, 10, 0, 0, 0, 5, 'i', 'd', '1', 0,
            't', 'e', 'x', 't', '/', 'p', 'l', 'a', 'i', 'n', 0, 0, 'H', 'e', 'l', 'l', 'o', 0, 0, 0};
        com.tibco.net.dime.impl.DefaultDimeParser parser =
            new com.tibco.net.dime.impl.DefaultDimeParser(new ByteArrayInputStream(message));
        DimeRecord record = (DimeRecord) parser.next();
        assertEquals("id1", record.getPayloadId());
        assertEquals("text/plain", record.getPayloadType());
        assertArrayEquals("Hello".getBytes(), record.getPayload());
        // No second record follows the one parsed.
        assertTrue(!parser.hasNext());
    }

    @Test
    public void dimeRecordWithOptionsAndIdRoundTrips() throws Exception {
        com.tibco.net.dime.impl.DefaultDimeRecord sent = new com.tibco.net.dime.impl.DefaultDimeRecord("text/plain", "id1");
        // Two options, one holding a byte and one empty, so zero-length option data is covered by
        // the round trip.
        sent.addOption(new com.tibco.net.dime.impl.DimeOptionElementImpl(1, new byte[] {7}));
        sent.addOption(new com.tibco.net.dime.impl.DimeOptionElementImpl(2, new byte[0]));
        sent.setPayload("Hello".getBytes());
        // DimeInputStream serializes the one-record message, and readAllBytes collects it for the
        // parser.
        byte[] message = new com.tibco.net.dime.impl.DimeInputStream(
            new com.tibco.net.dime.impl.DefaultDimeMessage(java.util.Collections.singletonList(sent))).readAllBytes();
        // The parsed record must compare equal to the one sent, which makes this assertion depend
        // on the record's equals.
        assertEquals(sent, new com.tibco.net.dime.impl.DefaultDimeParser(new ByteArrayInputStream(message)).next());
    }

    @Test
    public void hexBinaryRoundTrips() throws Exception {
        String out = ToolOutput.of(() -> com.tibco.xml.conversion.xsd.HexBinaryConverter.main(new String[] {"48656C6C6F"}));
        // The tool echoes its input and prints the re-encoded value in lowercase hex.
        assertEquals("in = 48656C6C6F; out = 48656c6c6f", out.trim());
    }

    @Test
    public void normalizeSortsNamespacesAndAttributes() throws Exception {
        // write returns the path of the file it created, which is then passed as -in.
        String in = ToolOutput.write(dir.getRoot(), "in.xml", "<p:o z='1' a='2' xmlns:q='urn:q' xmlns:p='urn:p' q:b='3'/>");
        File out = new File(dir.getRoot(), "out.xml");
        Normalize.main(new String[] {"-in", in, "-out", out.getPath()});
        // Namespace declarations come first, sorted by prefix (p before q), then the unqualified
        // attributes sorted by name (a before z), then the qualified q:b.
        assertEquals("<p:o xmlns:p=\"urn:p\" xmlns:q=\"urn:q\" a=\"2\" z=\"1\" q:b=\"3\"/>",
            new String(Files.readAllBytes(out.toPath()), "UTF-8").trim());
    }

    @Test
    public void diffMarkupTakesThePrefixFormat() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document left = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<r><a>1</a></r>")));
        Document right = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<r><a>2</a></r>")));
        // The result is built in the left document, and its first child holds the markup for the
        // root.
        Element diff = (Element) new XIMergeEngine("urn:x").run(left.getDocumentElement(), right.getDocumentElement(), left)
            .getFirstChild();
        assertEquals("exm:element", diff.getTagName());
        // A changed text value shows up as exm:text two levels below exm:element.
        assertEquals("exm:text", ((Element) diff.getFirstChild().getFirstChild()).getTagName());
    }

    @Test
    public void insertedElementKeepsItsChildrenInOrder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document left = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<r/>")));
        // The left root is empty, so n and its children exist only on the right.
        Document right = factory.newDocumentBuilder().parse(new InputSource(new StringReader("<r><n><x/><y/></n></r>")));
        Element inserted = (Element) new XIMergeEngine("urn:x").run(left.getDocumentElement(), right.getDocumentElement(), left)
            .getFirstChild().getFirstChild();
        assertEquals("insert", inserted.getAttribute("status"));
        // The inserted element's first child is x, so its children stay in document order.
        assertEquals("x", ((Element) inserted.getFirstChild()).getAttribute("name"));
    }

    @Test
    public void templateRendersAgainWithNothingForAMissingValue() throws Exception {
        TemplateMapper mapper = new TemplateMapper();
        String book = "<book><title>T</title></book>";
        // Renders once on this mapper. The second render on the same mapper must work again and
        // give nothing for isbn, which the book lacks.
        mapper.render("{{{{book{{{{title}}}}}}}}", new AdomCursor(Utilities.parse(new InputSource(new StringReader(book)))));
        // Expected result is the title value, the literal ": ", then an empty string for the
        // missing isbn.
        assertEquals("T: ", mapper.render("{{{{book{{{{title}}: {{isbn}}}}}}}}",
            new AdomCursor(Utilities.parse(new InputSource(new StringReader(book))))));
    }

    @Test
    public void templateDefaultFillsAMissingValue() throws Exception {
        // The text after the comma is a default used when the value is missing.
        assertEquals("T: n/a", new TemplateMapper().render("{{{{book{{{{title}}: {{isbn, n/a}}}}}}}}",
            new AdomCursor(Utilities.parse(new InputSource(new StringReader("<book><title>T</title></book>"))))));
    }

    @Test
    public void namesAreMangledAndUnmangled() throws Exception {
        // main prints "input --> mangled": a space becomes _sp_ and a slash becomes _sol_.
        assertEquals("a b/c --> a_sp_b_sol_c", ToolOutput.of(() -> NameMangler.main(new String[] {"a b/c"})).trim());
        // unmangle also accepts a hex escape, where _x20_ gives a space.
        assertEquals("a b", NameMangler.unmangle("a_x20_b"));
    }

    @Test
    public void adjunctAttributesAreProperties() throws Exception {
        SchemaAdjunct adjunct = AdjunctUtilities.createSchemaAdjunct(new StringReader(
            "<schema-adjunct target='urn:po' xmlns:ui='urn:ui'><element which='order/item' color='blue'>"
            + "<ui:label>Item</ui:label></element></schema-adjunct>"), (MetaSchema) null);
        Association item = adjunct.getAssociations()[0];
        // The which attribute becomes the selector, and the other attributes of the element become
        // properties.
        assertEquals("order/item", item.getSelector());
        assertEquals("blue", item.getProperty("color"));
        java.util.Iterator names = item.getPropertyNames();
        assertTrue(names.hasNext());
        // Only the first property name is checked here, and it is color.
        assertEquals("color", names.next());
    }

    @Test
    public void elementsFillBeans() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        SaxToJavaTest.TestHandler handler = new SaxToJavaTest.TestHandler();
        handler.setReader(reader);
        reader.setContentHandler(handler);
        ToolOutput.of(() -> reader.parse(new InputSource(new StringReader(
            "<items><objType1><name>Pen</name><id>1</id></objType1><objType2><coolName>Rocket</coolName><coolId>X7</coolId></objType2></items>"))));
        // objType1 maps to a NormalItem with name and id, and objType2 to a CoolItem, kept in
        // document order in m_items.
        SaxToJavaTest.NormalItem normal = (SaxToJavaTest.NormalItem) handler.m_items.get(0);
        assertEquals("Pen", normal.name);
        assertEquals("1", normal.id);
        assertEquals("X7", ((SaxToJavaTest.CoolItem) handler.m_items.get(1)).coolId);
    }

    /**
     * Target object whose put method the template names through attr='put'. Each call appends
     * name=value; so the order of calls can be checked.
     */
    public static class AttributeLog {
        public final StringBuilder seen = new StringBuilder();
        public void put(String name, String value) { seen.append(name).append('=').append(value).append(';'); }
    }

    @Test
    public void elementAttributesReachTheAttrMethod() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        // The template asks elementToJava to hand each attribute of order and line to put on the
        // target.
        SaxToJava template = new SaxToJava("<order attr='put'><line attr='put'/></order>");
        AttributeLog log = new AttributeLog();
        reader.setContentHandler(new org.xml.sax.helpers.DefaultHandler() {
            public void startElement(String ns, String local, String q, org.xml.sax.Attributes atts) throws org.xml.sax.SAXException {
                // Called for each start element, with log as the target.
                template.elementToJava(reader, log, ns, local, q, atts);
            }
        });
        reader.parse(new InputSource(new StringReader("<order id='7'><line sku='a'/></order>")));
        // Attributes of both elements, in document order.
        assertEquals("id=7;sku=a;", log.seen.toString());
    }

    @Test
    public void messagesAreLocalized() {
        // Supplies the pattern key, the arguments and the bundle base name, and formatMessage
        // formats them for the given locale.
        LocalizedException disk = new LocalizedException() {
            public String getPatternKey() { return "disk"; }
            public Object[] getArguments() { return new Object[] {"XDisk", 3}; }
            public String getResourceBundleBaseName() { return "com.tibco.util.message.demo.Messages"; }
        };
        // With a count of 3 the English pattern takes its plural form.
        assertEquals("There are 3 files on disk XDisk.", disk.formatMessage(Locale.US));
        // This exception returns a null bundle name, so the base name is passed to the formatter
        // instead. A count of 1 selects the French singular form.
        assertEquals("Il y a un fichier sur le disque XDisk.", LocalizedMessageFormatter.formatMessage(
            new LocalizedException() {
                public String getPatternKey() { return "disk"; }
                public Object[] getArguments() { return new Object[] {"XDisk", 1}; }
                public String getResourceBundleBaseName() { return null; }
            }, Locale.FRANCE, "com.tibco.util.exceptions.sample.Messages"));
    }

    @Test
    public void elementRefusedByTheSinkIsAppendedOnce() throws Exception {
        final StringBuilder appended = new StringBuilder();
        Utilities.parse(new InputSource(new StringReader("<r><a><x/><y/></a></r>")), new com.tibco.xml.util.SaxSink() {
            public com.tibco.xml.util.SaxSink appendElement(String name, String text, boolean attributes) {
                appended.append(name).append(';');
                // Returning null refuses a. The test expects a to be appended once and its
                // children x and y never to reach the sink.
                return "a".equals(name) ? null : this;
            }
            public void appendAttribute(String name, String value) {}
            public void appendMixedText(String text) {}
            public void endElement(String name, String text) {}
        });
        assertEquals("r;a;", appended.toString());
    }

    @Test
    public void saxWriterSerializesToItsWriter() {
        java.io.StringWriter out = new java.io.StringWriter();
        com.tibco.xml.util.SaxWriter writer = new com.tibco.xml.util.SaxWriter(out, null);
        writer.writeElem("order");
        writer.writeAttr("id", "7");
        writer.writeElem("item");
        writer.writeText("pen");
        writer.flush();
        // flush closes the elements still open. endsWith is used because text may come before the
        // root element.
        assertTrue(out.toString(), out.toString().endsWith("<order id=\"7\"><item>pen</item></order>"));
    }

    @Test
    public void metadataSchemaRegistersWithoutAnEntityResolver() throws Exception {
        // Writes PO_XSD into the folder, and its file URI is named as the metadata schema below.
        String xsd = ToolOutput.write(dir.getRoot(), "meta.xsd", ToolOutput.PO_XSD);
        com.tibco.xml.adjuncts.streaming.MetadataEngine engine = new com.tibco.xml.adjuncts.streaming.MetadataEngine();
        engine.registerMetadataNamespaces(new InputSource(new StringReader(
            "<registerNamespaces xmlns='http://www.tibco.com/namespaces/validate/custom'><registerNamespace><metadataSchema>"
            + new File(xsd).toURI() + "</metadataSchema><handlerClass>java.lang.Object</handlerClass></registerNamespace>"
            + "</registerNamespaces>")), null, new org.xml.sax.helpers.DefaultHandler());
        // The schema loaded from the file must leave urn:po registered as a namespace.
        assertTrue(engine.hasNamespace("urn:po"));
    }

    @Test
    public void adjunctWithoutADocumentAssociationHasNoDocumentAdom() throws Exception {
        SchemaAdjunct adjunct = AdjunctUtilities.createSchemaAdjunct(new StringReader(
            "<schema-adjunct target='urn:po'><element which='order' color='blue'/></schema-adjunct>"), (MetaSchema) null);
        // The adjunct holds only an element association, so asking for the document association
        // gives null.
        assertEquals(null, adjunct.getAdom(SchemaAdjunct.DOCUMENT_ASSOCIATION));
    }

    @Test
    public void integerConverterKeepsALongBeyondTheIntRange() throws Exception {
        com.tibco.xml.conversion.TypeConverter converter = com.tibco.xml.conversion.helpers.DefaultConverterRegistry.getRegistry()
            .getTypeConverter(com.tibco.xml.schema.flavor.XSDL.INTEGER.getExpandedName(), null, null, null);
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so the converter must keep the long
        // value instead of narrowing it to int.
        assertEquals("3000000000", ((com.tibco.xml.data.primitive.XmlAtomicValue) converter.convertToTypedValue(3000000000L)).castAsString());
    }
}
