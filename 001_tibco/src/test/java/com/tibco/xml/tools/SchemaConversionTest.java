/*
 * Runs the command-line schema tools in-process on small inputs written to a temporary folder and
 * checks fragments of what they produce. ToolOutput.write returns the path of each input, which is
 * handed to a tool's main. ToolOutput.of runs that main and returns a string; some tests search
 * that string, and others read the .xsd file the tool wrote. DTD conversion, two AE converter
 * packages, schema instance generation and Java class reflection are covered, along with two
 * conversion helpers called directly. Assertions match exact substrings, so any change to the
 * tools' output formatting breaks them.
 */
package com.tibco.xml.tools;

import static com.tibco.xml.tools.ToolOutput.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.conversion.helpers.FsmStack;
import com.tibco.xml.conversion.helpers.ItemInfo;
import com.tibco.xml.conversion.helpers.UtilListReflector;
import com.tibco.xml.conversion.javaschema.JavaMultiSchemaMaker;
import com.tibco.xml.conversion.javaschema.JavaSchemaMaker;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.factory.SchemaInstanceMain;
import com.tibco.xml.util.DtdToXsd;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A DTD, an AE class and a Java class become XML schemas. */
public class SchemaConversionTest {

    /**
     * A fresh folder for each test, deleted by JUnit afterwards, so file names can repeat from
     * test to test.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The map line "xmlns urn:note" puts unprefixed names into urn:note, and the "#" line is
     * skipped. The output file joins the DTD's base name with the namespace, with ':' turned into
     * '_', which gives note_urn_note.xsd.
     */
    @Test
    public void dtdBecomesASchemaInTheMappedNamespace() throws Exception {
        String dtd = write(dir.getRoot(), "note.dtd", "<!ELEMENT note (to, body?)><!ATTLIST note id ID #REQUIRED>"
            + "<!ELEMENT to (#PCDATA)><!ELEMENT body (#PCDATA)>");
        String map = write(dir.getRoot(), "note.map", "# comment\nxmlns urn:note\n");
        ToolOutput.of(() -> DtdToXsd.main(new String[] {dtd, map}));
        String xsd = new String(Files.readAllBytes(new File(dir.getRoot(), "note_urn_note.xsd").toPath()), "UTF-8");
        assertTrue(xsd, xsd.contains("targetNamespace=\"urn:note\""));
        // body? in the content model becomes a ref with minOccurs 0; ns0 is the prefix the output
        // binds to urn:note.
        assertTrue(xsd, xsd.contains("<xs:element ref=\"ns0:body\" minOccurs=\"0\"/>"));
        // #REQUIRED becomes use="required", and the DTD type ID maps to xs:ID on an unqualified
        // attribute.
        assertTrue(xsd, xsd.contains("<xs:attribute name=\"id\" use=\"required\" form=\"unqualified\" type=\"xs:ID\"/>"));
    }

    /**
     * The map binds only the prefix y, so x:a gets no namespace. It ends up in the same
     * no-namespace schema, mix_s-null.xsd, as the unprefixed b, and both are declared there by
     * their local names.
     */
    @Test
    public void unmappedPrefixAndLeftoversShareTheNoNamespaceSchema() throws Exception {
        String dtd = write(dir.getRoot(), "mix.dtd", "<!ELEMENT x:a (#PCDATA)><!ELEMENT b (#PCDATA)>");
        String map = write(dir.getRoot(), "mix.map", "xmlns:y urn:y\n");
        ToolOutput.of(() -> DtdToXsd.main(new String[] {dtd, map}));
        String xsd = new String(Files.readAllBytes(new File(dir.getRoot(), "mix_s-null.xsd").toPath()), "UTF-8");
        assertTrue(xsd, xsd.contains("<xs:element name=\"a\">"));
        assertTrue(xsd, xsd.contains("<xs:element name=\"b\">"));
    }

    /**
     * Checks a parameter entity used as a content model, a NOTATION, character references in an
     * attribute default, and an ATTLIST for c that comes before c's ELEMENT declaration.
     */
    @Test
    public void dtdWithNotationCharRefsAndEarlyAttributesConverts() throws Exception {
        String dtd = write(dir.getRoot(), "d.dtd", "<!ENTITY % kids '(b)'><!NOTATION gif SYSTEM 'image/gif'>"
            + "<!ELEMENT a %kids;><!ATTLIST c lang CDATA '&#x41;&#38;b'><!ELEMENT c ANY>"
            + "<!ELEMENT b EMPTY><!ATTLIST b id CDATA #IMPLIED a-dtype CDATA #IMPLIED>");
        String map = write(dir.getRoot(), "d.map", "xmlns urn:d\n");
        ToolOutput.of(() -> DtdToXsd.main(new String[] {dtd, map}));
        String xsd = new String(Files.readAllBytes(new File(dir.getRoot(), "d_urn_d.xsd").toPath()), "UTF-8");
        // %kids; expands to (b), so the content of a is a single required ref to b.
        assertTrue(xsd, xsd.contains("<xs:element ref=\"ns0:b\"/>"));
        // The default is written with its character references resolved and its ampersand escaped
        // again as &amp;.
        assertTrue(xsd, xsd.contains("<xs:attribute name=\"lang\" default=\"A&amp;b\""));
        // The id attribute of b is still declared alongside the other attribute in the same
        // ATTLIST.
        assertTrue(xsd, xsd.contains("<xs:attribute name=\"id\""));
    }

    /**
     * The part of globalName after /tibco/public/class/ae/ becomes the end of the target
     * namespace, here .../ae/shop. i4 keeps the AE type ae:i4, and string.40 becomes a restriction
     * of ae:string with maxLength 40.
     */
    @Test
    public void aeClassBecomesAComplexType() throws Exception {
        String ae = write(dir.getRoot(), "order.xml", "<repository xmlns='http://www.tibco.com/namespaces/Repository'"
            + " xmlns:ae='http://www.tibco.com/namespaces/AESchema'><ae:class name='Order' globalName='/tibco/public/class/ae/shop/Order'>"
            + "<ae:attribute><ae:name>number</ae:name><ae:attributeType>/tibco/public/scalar/ae/i4</ae:attributeType></ae:attribute>"
            + "<ae:attribute><ae:name>customer</ae:name><ae:attributeType>/tibco/public/scalar/ae/string.40</ae:attributeType>"
            + "</ae:attribute></ae:class></repository>");
        File xsd = new File(dir.getRoot(), "order.xsd");
        ToolOutput.of(() -> com.tibco.xml.schema.parse.ae.AE2XSD.main(new String[] {ae, xsd.getPath()}));
        String out = new String(Files.readAllBytes(xsd.toPath()), "UTF-8");
        assertTrue(out, out.contains("targetNamespace=\"http://www.tibco.com/xmlns/ae2xsd/2002/05/ae/shop\""));
        // Each AE attribute becomes an element that is both nillable and optional.
        assertTrue(out, out.contains("<element name=\"number\" nillable=\"true\" type=\"ae:i4\" minOccurs=\"0\"/>"));
        assertTrue(out, out.contains("<restriction base=\"ae:string\">"));
        assertTrue(out, out.contains("<maxLength value=\"40\"/>"));
    }

    /**
     * With -x, both converter classes must use XSD built-in types in place of ae: types. i4
     * becomes int, a plain string stays string, string.60 restricts string, and fixed.8.2
     * restricts decimal with totalDigits 8.
     */
    @Test
    public void aeScalarsBecomeXsdTypesWithX() throws Exception {
        String ae = write(dir.getRoot(), "t.xml", "<repository xmlns='http://www.tibco.com/namespaces/Repository'"
            + " xmlns:ae='http://www.tibco.com/namespaces/AESchema'><ae:class name='T' globalName='/tibco/public/class/ae/shop/T'>"
            + "<ae:attribute><ae:name>n</ae:name><ae:attributeType>/tibco/public/scalar/ae/i4</ae:attributeType></ae:attribute>"
            + "<ae:attribute><ae:name>s</ae:name><ae:attributeType>/tibco/public/scalar/ae/string</ae:attributeType></ae:attribute>"
            + "<ae:attribute><ae:name>c</ae:name><ae:attributeType>/tibco/public/scalar/ae/string.60</ae:attributeType></ae:attribute>"
            + "<ae:attribute><ae:name>f</ae:name><ae:attributeType>/tibco/public/scalar/ae/fixed.8.2</ae:attributeType>"
            + "</ae:attribute></ae:class></repository>");
        // both converters: scalars with facets derive from the XSD built-in types too
        File xsd = new File(dir.getRoot(), "t.xsd");
        // The output of all four runs is gathered into one log, so a single check catches "unable
        // to resolve" from any of them.
        String log = ToolOutput.of(() -> com.tibco.xml.schema.parse.ae.AE2XSD.main(new String[] {"-x", ae, xsd.getPath()}));
        File xsd2 = new File(dir.getRoot(), "t2.xsd");
        log += ToolOutput.of(() -> com.tibco.xml.schema.parse.ae2xsd.AE2XSD.main(new String[] {"-x", ae, xsd2.getPath()}));
        // and with a custom base namespace, where the converters look the AE scalars up as XSD types
        File xsd3 = new File(dir.getRoot(), "t3.xsd"), xsd4 = new File(dir.getRoot(), "t4.xsd");
        // -n supplies the custom base namespace urn:q/ in the same argument, with no space after
        // the flag.
        log += ToolOutput.of(() -> com.tibco.xml.schema.parse.ae.AE2XSD.main(new String[] {"-x", "-nurn:q/", ae, xsd3.getPath()}));
        log += ToolOutput.of(() -> com.tibco.xml.schema.parse.ae2xsd.AE2XSD.main(new String[] {"-x", "-nurn:q/", ae, xsd4.getPath()}));
        assertTrue(log, !log.contains("unable to resolve"));
        // All four files must pass every check, whichever converter wrote them and whatever their
        // base namespace.
        for (File f : new File[] {xsd, xsd2, xsd3, xsd4}) {
            String out = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            assertTrue(out, out.contains("<element name=\"n\" nillable=\"true\" type=\"int\" minOccurs=\"0\"/>"));
            assertTrue(out, out.contains("<element name=\"s\" nillable=\"true\" type=\"string\" minOccurs=\"0\"/>"));
            assertTrue(out, out.contains("<restriction base=\"string\">"));
            assertTrue(out, out.contains("<restriction base=\"decimal\">"));
            assertTrue(out, out.contains("<totalDigits value=\"8\"/>"));
            // No restriction may still be based on an ae: type, and none of the output may refer
            // to AE2XSD.xsd.
            assertTrue(out, !out.contains("base=\"ae:") && !out.contains("AE2XSD.xsd"));
        }
    }

    /**
     * The project path ends in "/.", and both AE2XSDTool variants must still export
     * AESchemas/shop/order.aeschema to shop/order.xsd under their output folders, without
     * AESchemas in the output path.
     */
    @Test
    public void aeProjectGivenAsDotIsExported() throws Exception {
        // mkdirs creates p, AESchemas and shop in a single call.
        File shop = new File(dir.getRoot(), "p/AESchemas/shop");
        shop.mkdirs();
        write(shop, "order.aeschema", "<repository xmlns='http://www.tibco.com/xmlns/repo/types/2002'"
            + " xmlns:ae='http://www.tibco.com/xmlns/aemeta/types/2002'><ae:class name='Order'><ae:attribute>"
            + "<ae:name>number</ae:name><ae:attributeType>/AESchemas/ae.aeschema#scalar.i4</ae:attributeType>"
            + "</ae:attribute></ae:class></repository>");
        String project = new File(dir.getRoot(), "p/.").getPath();
        File out1 = new File(dir.getRoot(), "o1"), out2 = new File(dir.getRoot(), "o2");
        ToolOutput.of(() -> com.tibco.xml.schema.parse.ae.AE2XSDTool.main(new String[] {"-project", project, "-output", out1.getPath()}));
        ToolOutput.of(() -> com.tibco.xml.schema.parse.ae2xsd.AE2XSDTool.main(new String[] {"-project", project, "-output", out2.getPath()}));
        assertTrue(new File(out1, "shop/order.xsd").isFile());
        assertTrue(new File(out2, "shop/order.xsd").isFile());
    }

    /**
     * book.xsd imports c.xsd and refers to the urn:c element author twice in one sequence.
     */
    @Test
    public void generatedInstanceDeclaresEachForeignSibling() throws Exception {
        write(dir.getRoot(), "c.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:c'"
            + " elementFormDefault='qualified'><xs:element name='author' type='xs:string'/></xs:schema>");
        String book = write(dir.getRoot(), "book.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'"
            + " targetNamespace='urn:b' xmlns:c='urn:c'><xs:import namespace='urn:c' schemaLocation='c.xsd'/>"
            + "<xs:element name='book'><xs:complexType><xs:sequence><xs:element ref='c:author'/><xs:element ref='c:author'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>");
        // split with limit -1 keeps trailing empty strings, so the number of pieces minus one is
        // exactly the number of matches, which must be 2.
        String out = ToolOutput.of(() -> SchemaInstanceMain.main(new String[] {book}));
        // the scope of the first author ends with it, so the second declares its namespace again
        assertEquals(out, 2, out.split("<author xmlns = \"urn:c\">", -1).length - 1);
    }

    /**
     * java.awt.Dimension is reflected as a bean: it gets a root element Dimension of type
     * DimensionType, and its int property width becomes an optional element.
     */
    @Test
    public void javaBeanBecomesAComplexType() throws Exception {
        String out = ToolOutput.of(() -> JavaSchemaMaker.main(new String[] {"java.awt.Dimension"}));
        assertTrue(out, out.contains("<element name=\"Dimension\" type=\"tns:DimensionType\"/>"));
        assertTrue(out, out.contains("<element name=\"width\" type=\"int\" minOccurs=\"0\"/>"));
    }

    /**
     * Rectangle has Point-valued properties, so Point is reached as a property; because it is also
     * named on the command line, it must still get its own root element.
     */
    @Test
    public void classAlsoReachedAsAPropertyKeepsItsRootElement() throws Exception {
        String out = ToolOutput.of(() -> JavaMultiSchemaMaker.main(new String[] {"java.awt.Rectangle", "java.awt.Point"}));
        assertTrue(out, out.contains("<element name=\"Point\" type=\"tns:PointType\"/>"));
    }

    /**
     * After one item is pushed and popped, a second push with the same flag must be what peek
     * returns, not a leftover of the first item.
     */
    @Test
    public void itemPushedOnAnEmptiedStackIsTheOneGiven() throws Exception {
        FsmStack stack = new FsmStack();
        stack.push(new ItemInfo(null, "first", null, null, null, (short) 1, null, null, 0), true);
        stack.pop();
        stack.push(new ItemInfo(null, "second", null, null, null, (short) 1, null, null, 0), true);
        assertEquals("second", stack.peek().getObject());
    }

    /**
     * The position -9999 cannot be a list index. On an empty ArrayList, setProperty must add "x"
     * as the first member instead of throwing.
     */
    @Test
    public void unknownPositionSetsTheFirstListMember() throws Exception {
        List<Object> list = new ArrayList<>();
        new UtilListReflector(null, null, ArrayList.class).setProperty(list, ExpandedName.makeName("a"), -9999, "x");
        assertEquals(List.of("x"), list);
    }

    /**
     * attributeFormDefault="qualified" puts the required attribute q in urn:a. The expected
     * instance makes urn:a the default namespace of e and also binds ns1 to urn:a so that q can be
     * written as ns1:q.
     */
    @Test
    public void generatedInstanceQualifiesAnAttributeOfTheDefaultNamespace() throws Exception {
        String qa = write(dir.getRoot(), "qa.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema' targetNamespace='urn:a'"
            + " attributeFormDefault='qualified'><xs:element name='e'><xs:complexType>"
            + "<xs:attribute name='q' type='xs:string' use='required'/></xs:complexType></xs:element></xs:schema>");
        String out = ToolOutput.of(() -> SchemaInstanceMain.main(new String[] {qa}));
        // the default namespace does not apply to attributes, so q needs a prefix of its own
        assertTrue(out, out.contains("<e xmlns = \"urn:a\" xmlns:ns1 = \"urn:a\" ns1:q = \"string\""));
    }
}
