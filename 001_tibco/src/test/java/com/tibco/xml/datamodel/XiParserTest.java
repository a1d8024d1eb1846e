/*
 * Runs XML through the data model and back. Text is parsed into XiNode trees by the XMLSDK parser
 * and written out again through XiSerializer, the canonical and encoding-aware serializers, DOM
 * builders fed by SAX events, and cursors. Some tests wire a SAX pipeline by hand: a
 * namespace-aware JAXP reader pushes events into an adapter, which forwards them to a serializer
 * or a DOM handler. Serializer tests call startDocument first and endDocument last, closing each
 * element by name. Many assertions reparse the output, so they check what it means rather than
 * exact spacing.
 */
package com.tibco.xml.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Bean;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.datamodel.helpers.XiFragment;
import com.tibco.xml.datamodel.helpers.XiNodeMap;
import com.tibco.xml.datamodel.helpers.XiSerializer;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.processor.C14NSerializer;
import com.tibco.xml.processor.SAXContent2DOM;
import com.tibco.xml.processor.SAXContent2XmlStream;
import com.tibco.xml.processor.XmlContent2SAXContent;
import com.tibco.xml.serialization.DefaultXmlContentSerializer;
import com.tibco.xml.serialization.XmlContentSerializer;
import com.tibco.xml.soap.helpers.CursorHelper;

/**
 * XML text into the data model through the library's parser, and back through its serializers.
 */
public class XiParserTest {

    /**
     * The source has no system id. The result is the document node, so callers use getFirstChild
     * to reach the root element.
     */
    private static XiNode parse(String xml) throws Exception {
        return new XMLSDK().createParser().parse(new InputSource(new StringReader(xml)));
    }

    @Test
    public void parsesIntoNodesAndSerializesBack() throws Exception {
        XiNode doc = parse("<doc a='1'><!--c--><item>x</item><item>y</item></doc>");
        XiNode root = doc.getFirstChild();
        assertEquals(ExpandedName.makeName("doc"), root.getName());
        assertEquals("1", root.getAttributeStringValue(ExpandedName.makeName("a")));
        assertEquals("xy", root.getStringValue());
        // The comment and the two items are counted as children, but the attribute is not.
        // getStringValue above joins only text, giving "xy" without the comment.
        int children = 0;
        for (Iterator<?> i = root.getChildren(); i.hasNext(); i.next()) {
            children++;
        }
        assertEquals(3, children);

        root.appendElement(ExpandedName.makeName("item"), "z");
        // Reparsing the written text and writing it again must give the same string, so
        // serializing is stable over a round trip.
        String text = XiSerializer.serialize(doc);
        assertEquals(text, XiSerializer.serialize(parse(text)));
        // Whitespace is removed before comparing, so any line breaks the serializer puts between
        // items do not affect the check.
        assertEquals("xyz", parse(text).getFirstChild().getStringValue().replaceAll("\\s", ""));
    }

    @Test
    public void anOuterPrefixRedeclaredInsideIsNotInScope() throws Exception {
        XiNode inner = parse("<a xmlns:p='urn:1'><b xmlns:p='urn:2'/></a>").getFirstChild().getFirstChild();
        assertEquals("p", inner.getPrefixForNamespaceURI("urn:2"));
        try {
            // The fail message is built by calling the lookup. If the lookup throws the expected
            // exception, fail is never reached; if it returns a prefix, the test fails and the
            // message names that prefix.
            fail("prefix " + inner.getPrefixForNamespaceURI("urn:1") + " was given for a namespace it no longer names");
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException expected) {
        }
    }

    @Test
    public void aDetachedElementHasNoBaseUri() throws Exception {
        // The element is created by the factory and never attached to a parsed document, so it has
        // no source to take a base URI from.
        XiNode element = XiFactoryFactory.newInstance().createElement(ExpandedName.makeName("e"));
        assertEquals(null, element.getBaseURI());
    }

    @Test
    public void rejectsMalformedDocument() throws Exception {
        try {
            parse("<doc><item></doc>");
            fail("a mismatched end tag was accepted");
        } catch (SAXParseException expected) {
            assertEquals(1, expected.getLineNumber());
        }
    }

    @Test
    public void canonicalFormKeepsParentDeclarationsAndAttributes() throws Exception {
        StringWriter out = new StringWriter();
        SAXContent2XmlStream stream = new SAXContent2XmlStream();
        stream.setXmlStreamHandler(new C14NSerializer(out));
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // A namespace-aware reader reports prefix mappings and namespace URIs separately. Without
        // it, xmlns:a would arrive as an ordinary attribute.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(stream);
        reader.parse(new InputSource(new StringReader("<doc z='1' a:y='2' xmlns:a='urn:a'><a:e a:k='v'/></doc>")));
        // The expected canonical form puts the namespace declaration first, then the unqualified
        // attribute before the prefixed one. It uses double quotes and an explicit end tag for the
        // empty element. The child does not repeat xmlns:a because the parent already declares it.
        assertEquals("<doc xmlns:a=\"urn:a\" z=\"1\" a:y=\"2\"><a:e a:k=\"v\"></a:e></doc>", out.toString());
    }

    @Test
    public void charactersOutsideTheEncodingBecomeReferences() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The writer and the declared encoding are both US-ASCII, so U+00E9 and U+20AC cannot be
        // written directly. The expected output shows them as hexadecimal character references in
        // both the attribute and the text.
        XmlContentSerializer out = new XMLSDK().createSerializer(new OutputStreamWriter(bytes, "US-ASCII"), "US-ASCII");
        // Leaving out the XML declaration keeps the expected output to the element alone.
        out.setOmitXmlDeclaration(Boolean.TRUE);
        out.startDocument();
        out.startElement(ExpandedName.makeName("p"), null, null);
        out.attribute(ExpandedName.makeName("t"), "caf\u00e9 \u20ac", null);
        out.text("caf\u00e9 \u20ac", false);
        out.endElement(ExpandedName.makeName("p"), null, null);
        out.endDocument();
        assertEquals("<p t=\"caf&#xE9; &#x20AC;\">caf&#xE9; &#x20AC;</p>", bytes.toString("US-ASCII"));
    }

    @Test
    public void commentBeforeAnHtmlRootIsWritten() throws Exception {
        StringWriter text = new StringWriter();
        XmlContentSerializer out = new XMLSDK().createSerializer(text, "UTF-8");
        out.startDocument();
        out.comment("c");
        out.startElement(ExpandedName.makeName("html"), null, null);
        out.endElement(ExpandedName.makeName("html"), null, null);
        out.endDocument();
        // trim drops surrounding line breaks. The comment must still come before the root, and the
        // empty html element is written in short form.
        assertEquals("<!--c--><html/>", text.toString().trim());
    }

    @Test
    public void aNodeMapsEntryViewKeepsTheEntriesItRetains() throws Exception {
        XiNode root = parse("<doc><a>1</a><b>2</b></doc>").getFirstChild();
        Set<?> entries = new XiNodeMap(root).entrySet();
        // retainAll returns true only when the set changes. Keeping a copy of every entry must
        // remove nothing, and the tree underneath must still read "12".
        assertEquals(false, entries.retainAll(new ArrayList<Object>(entries)));
        assertEquals("12", root.getStringValue());
    }

    /**
     * A bean whose only getter returns a byte, read by the cursor test below.
     */
    public static class ByteBean {
        public byte getB() {
            return 7;
        }
    }

    /**
     * A bean whose only getter returns a char, read by the cursor test below.
     */
    public static class CharBean {
        public char getC() {
            return 'z';
        }
    }

    @Test
    public void aBeanCursorReadsByteAndCharPropertiesAsText() throws Exception {
        // The cursor's string value is the property's value as text: byte 7 gives "7" and char 'z'
        // gives "z".
        assertEquals("7", new XmlCursor4Bean(new ByteBean(), "").getStringValue());
        assertEquals("z", new XmlCursor4Bean(new CharBean(), "").getStringValue());
    }

    @Test
    public void aDomBuilderReusedAfterAFailedParseBuildsTheNextDocument() throws Exception {
        SAXContent2DOM builder = new SAXContent2DOM();
        // A one-element array lets the lambda store the document it is handed. The handler's id
        // argument is ignored.
        Document[] built = new Document[1];
        builder.addDOMHandler((dom, id) -> built[0] = dom);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(builder);
        try {
            reader.parse(new InputSource(new StringReader("<doc><item>x</doc>")));
            fail("a mismatched end tag was accepted");
        } catch (SAXParseException expected) {
        }
        // The same reader and builder are reused after the failed parse. The next document must
        // still be built in full with its own root and text, not mixed with the unfinished first
        // parse.
        reader.parse(new InputSource(new StringReader("<next>y</next>")));
        assertEquals("next", built[0].getDocumentElement().getTagName());
        assertEquals("y", built[0].getDocumentElement().getTextContent());
    }

    @Test
    public void typedNameInTheDefaultNamespaceIsWrittenUnprefixed() throws Exception {
        SAXContent2DOM builder = new SAXContent2DOM();
        Document[] built = new Document[1];
        builder.addDOMHandler((dom, id) -> built[0] = dom);
        // The builder is passed for both constructor arguments.
        XmlContent2SAXContent out = new XmlContent2SAXContent(builder, builder);
        ExpandedName a = ExpandedName.makeName("urn:x", "a");
        out.startDocument();
        // The default namespace is bound to urn:x before the element starts, so element a is in
        // that namespace. The QName value in urn:x must then come out as the bare text "v".
        out.prefixMapping("", "urn:x");
        out.startElement(a, null, null);
        out.text(ExpandedName.makeName("urn:x", "v"), false);
        out.endElement(a, null, null);
        out.endDocument();
        Element root = built[0].getDocumentElement();
        assertEquals("urn:x", root.getNamespaceURI());
        assertEquals("v", root.getTextContent());
    }

    @Test
    public void typedNameNeedingThePreferredDefaultKeepsTheElementsCancellation() throws Exception {
        StringWriter text = new StringWriter();
        DefaultXmlContentSerializer out = new DefaultXmlContentSerializer(text);
        out.setOmitXmlDeclaration(Boolean.TRUE);
        // urn:x is told to prefer the default prefix, but the outer element already uses the
        // default for urn:y. Unqualified b must therefore keep its own name while the value still
        // resolves to urn:x.
        out.setNamespaceMappingPreference("urn:x", "");
        ExpandedName a = ExpandedName.makeName("urn:y", "a");
        ExpandedName b = ExpandedName.makeName("b");
        out.startDocument();
        out.prefixMapping("", "urn:y");
        out.startElement(a, null, null);
        out.startElement(b, null, null);
        out.text(ExpandedName.makeName("urn:x", "v"), false);
        out.endElement(b, null, null);
        out.endElement(a, null, null);
        out.endDocument();
        XiNode inner = parse(text.toString()).getFirstChild().getFirstChild();
        assertEquals(b, inner.getName());
        String value = inner.getStringValue();
        // The value is split at its first colon. Math.max turns a missing colon (-1) into 0, so
        // "p:v" gives prefix "p" and "v" gives prefix "". An empty prefix is then looked up as the
        // default namespace in scope on b.
        assertEquals("v", value.substring(value.indexOf(':') + 1));
        assertEquals("urn:x", inner.getNamespaceURIForPrefix(value.substring(0, Math.max(0, value.indexOf(':')))));
    }

    @Test
    public void typedNamesKeepTheNamespaceOfAnElementInAnInheritedDefault() throws Exception {
        // one value in no namespace, one in the preferred default namespace
        ExpandedName[] values = {ExpandedName.makeName("v"), ExpandedName.makeName("urn:x", "v")};
        // The loop runs once for a value in no namespace and once for a value in the preferred
        // namespace. b is in urn:y, so it inherits the default set on a.
        for (ExpandedName v : values) {
            StringWriter text = new StringWriter();
            DefaultXmlContentSerializer out = new DefaultXmlContentSerializer(text);
            out.setOmitXmlDeclaration(Boolean.TRUE);
            out.setNamespaceMappingPreference("urn:x", "");
            ExpandedName a = ExpandedName.makeName("urn:y", "a");
            ExpandedName b = ExpandedName.makeName("urn:y", "b");
            out.startDocument();
            out.prefixMapping("", "urn:y");
            out.startElement(a, null, null);
            out.startElement(b, null, null);
            out.text(v, false);
            out.endElement(b, null, null);
            out.endElement(a, null, null);
            out.endDocument();
            XiNode inner = parse(text.toString()).getFirstChild().getFirstChild();
            assertEquals(text.toString(), b, inner.getName());
            String value = inner.getStringValue();
            int colon = value.indexOf(':');
            assertEquals("v", value.substring(colon + 1));
            // The written XML is the failure message, so a wrong binding shows the exact output.
            // The value's prefix, or its absence, must resolve on b to the value's own namespace.
            assertEquals(text.toString(), v.getNamespaceURI(),
                inner.getNamespaceURIForPrefix(value.substring(0, Math.max(0, colon))));
        }
    }

    @Test
    public void aCopiedFragmentKeepsTheCloserBindingOfAPrefix() throws Exception {
        XiNode b = parse("<a xmlns:p='urn:1'><b xmlns:p='urn:2'><c/></b></a>").getFirstChild().getFirstChild();
        // The copy must resolve p to urn:2, the binding declared on b itself, not urn:1 from the
        // outer element.
        assertEquals("urn:2", XiFragment.copyFragment(b).getNamespaceURIForPrefix("p"));
    }

    @Test
    public void aProcessingInstructionKeepsItsTargetWhenACursorIsWritten() throws Exception {
        XiNode root = parse("<a><?go now?></a>").getFirstChild();
        // The cursor over the root is written to a string with a null second argument. The output
        // must still contain the processing instruction's target and data.
        String text = CursorHelper.toString(new XmlCursor4XiNode(root), null);
        assertTrue(text, text.contains("<?go now?>"));
    }
}
